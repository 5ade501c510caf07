// Stand-in for Minecraft's NBT tag (the real game is not served here; see README): a typed value.
package net.minecraft.nbt;

public interface Tag {
    /** Type id: 1 byte, 3 int, 4 long, 8 string, 9 list, 10 compound, 11 int array. */
    byte getId();
}
