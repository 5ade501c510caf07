// Stand-in for Minecraft's string NBT tag.
package net.minecraft.nbt;

/**
 * Always uses double quotes, where the game may use single quotes.
 */
public record StringTag(String value) implements Tag {
    @Override public byte getId() { return 8; }
    @Override public String toString() { return quote(value); }
    static String quote(String s) { return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
