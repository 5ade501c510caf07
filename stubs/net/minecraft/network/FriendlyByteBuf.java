// Stand-in for Minecraft's packet buffer over a netty buffer, with its string length caps.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * Lengths go as four-byte ints here, not VarInts as in the game, and overlong strings throw
 * IllegalStateException instead of encoder/decoder exceptions.
 */
public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }
    public FriendlyByteBuf m_130072_(String s, int max) {
        if (s.length() > max) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(b.length); buf.writeBytes(b); return this;
    }
    public String m_130277_() { return m_130136_(32767); }
    public String m_130136_(int max) {
        int n = buf.readInt();
        if (n < 0 || n > max * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + max * 3 + ")");
        String s = buf.readCharSequence(n, StandardCharsets.UTF_8).toString();
        if (s.length() > max) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        return s;
    }
    public void writeInt(int v) { buf.writeInt(v); }
    public int readInt() { return buf.readInt(); }
    public void writeBoolean(boolean v) { buf.writeBoolean(v); }
    public boolean readBoolean() { return buf.readBoolean(); }
}
