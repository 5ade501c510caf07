// Stand-in for Minecraft's item type (see README): an id, a display name and a max stack size.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Item {
    public final ResourceLocation id;
    private final String name;
    private final int maxStackSize;

    public Item(ResourceLocation id, String name, int maxStackSize) { this.id = id; this.name = name; this.maxStackSize = maxStackSize; }
    public Component m_41466_() { return Component.m_237113_(name); }
    public int getMaxStackSize() { return maxStackSize; }
    @Override public String toString() { return id.toString(); }
}
