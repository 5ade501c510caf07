// Stand-in for Minecraft's SNBT reader: parses the text that CompoundTag.toString() writes.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads only double-quoted strings, byte, int and long numbers and int arrays, where the game's
 * also reads single quotes, shorts, floats, doubles and other arrays. Mixed lists are accepted
 * here but rejected by the game's, and errors are unchecked IllegalArgumentExceptions rather than
 * its CommandSyntaxException.
 */
public class TagParser {
    private final String s;
    private int i;

    private TagParser(String s) { this.s = s; }

    public static CompoundTag m_129359_(String text) {
        TagParser p = new TagParser(text);
        Tag t = p.value();
        p.skip();
        if (!(t instanceof CompoundTag c) || p.i != text.length()) throw p.error("Expected one compound");
        return c;
    }

    private Tag value() {
        char c = peek();
        if (c == '{') {
            i++; CompoundTag t = new CompoundTag();
            if (peek() == '}') { i++; return t; }
            do { String k = peek() == '"' ? quoted() : word(); expect(':'); t.m_128365_(k, value()); } while (next(','));
            expect('}'); return t;
        }
        if (c == '[') {
            i++;
            if (s.startsWith("I;", i)) {
                i += 2; List<Integer> v = new ArrayList<>();
                if (peek() != ']') do v.add(Integer.parseInt(word())); while (next(','));
                expect(']'); return new IntArrayTag(v.stream().mapToInt(Integer::intValue).toArray());
            }
            ListTag l = new ListTag();
            if (peek() == ']') { i++; return l; }
            do l.add(value()); while (next(','));
            expect(']'); return l;
        }
        if (c == '"') return new StringTag(quoted());
        String w = word();
        try {
            if (w.matches("-?\\d+[bB]")) return new NumericTag((byte) 1, Byte.parseByte(w.substring(0, w.length() - 1)));
            if (w.matches("-?\\d+[lL]")) return new NumericTag((byte) 4, Long.parseLong(w.substring(0, w.length() - 1)));
            if (w.matches("-?\\d+")) return new NumericTag((byte) 3, Integer.parseInt(w));
        } catch (NumberFormatException e) { throw error("Bad number " + w); }
        if (w.equals("true") || w.equals("false")) return new NumericTag((byte) 1, w.equals("true") ? 1 : 0);
        if (w.isEmpty()) throw error("Expected a value");
        return new StringTag(w);
    }

    private String quoted() {
        expect('"'); StringBuilder b = new StringBuilder();
        while (i < s.length() && s.charAt(i) != '"') { if (s.charAt(i) == '\\') i++; if (i < s.length()) b.append(s.charAt(i++)); }
        expect('"'); return b.toString();
    }
    private String word() { skip(); int start = i; while (i < s.length() && String.valueOf(s.charAt(i)).matches("[A-Za-z0-9._+-]")) i++; return s.substring(start, i); }
    private void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    private char peek() { skip(); if (i >= s.length()) throw error("Unexpected end"); return s.charAt(i); }
    private boolean next(char c) { if (peek() != c) return false; i++; return true; }
    private void expect(char c) { if (!next(c)) throw error("Expected '" + c + "'"); }
    private IllegalArgumentException error(String m) { return new IllegalArgumentException(m + " at " + i + ": " + s); }
}
