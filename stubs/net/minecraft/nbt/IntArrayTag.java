// Stand-in for Minecraft's int array NBT tag; UUIDs are stored as four ints.
package net.minecraft.nbt;

import java.util.Arrays;

public record IntArrayTag(int[] value) implements Tag {
    @Override public byte getId() { return 11; }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(value, t.value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
    @Override public String toString() { StringBuilder b = new StringBuilder("[I;"); for (int i = 0; i < value.length; i++) b.append(i == 0 ? "" : ",").append(value[i]); return b.append(']').toString(); }
}
