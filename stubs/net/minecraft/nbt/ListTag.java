// Stand-in for Minecraft's list NBT tag.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return 9; }
    /** The type id of the elements, 0 while empty. */
    int elementType() { return isEmpty() ? 0 : get(0).getId(); }
    @Override public String toString() { StringBuilder b = new StringBuilder("["); for (int i = 0; i < size(); i++) b.append(i == 0 ? "" : ",").append(get(i)); return b.append(']').toString(); }
}
