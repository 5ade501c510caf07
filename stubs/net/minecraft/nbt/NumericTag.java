// Stand-in for Minecraft's numeric NBT tags: a byte (1), int (3) or long (4) value.
package net.minecraft.nbt;

public record NumericTag(byte getId, long value) implements Tag {
    @Override public String toString() { return value + (getId == 1 ? "b" : getId == 4 ? "L" : ""); }
}
