// Stand-in for Minecraft's item stack (see README): an item, a count and an optional tag.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int n) { if (this != f_41583_) count = n; }
    public void m_41774_(int n) { m_41764_(count - n); }
    public boolean m_41619_() { return this == f_41583_ || item == Items.AIR || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }
    public int getMaxStackSize() { return item.getMaxStackSize(); }
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack s = new ItemStack(item, count);
        if (tag != null) s.tag = tag.copy();
        return s;
    }
    /** An empty tag, as left when its last key is removed, counts as no tag. */
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.isEmpty(); }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public Component m_41786_() { return m_41720_().m_41466_(); }
    public boolean m_150930_(Item i) { return m_41720_() == i; }
    /**
     * Here a stack whose tag is empty matches one with no tag, while Minecraft compares the tag
     * fields directly, so those two do not match there.
     */
    public static boolean m_150942_(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()) && Objects.equals(a.m_41782_() ? a.tag : null, b.m_41782_() ? b.tag : null); }

    public CompoundTag m_41739_(CompoundTag t) {
        t.m_128359_("id", ForgeRegistries.ITEMS.getKey(m_41720_()).toString());
        t.putByte("Count", (byte) m_41613_());
        if (tag != null) t.m_128365_("tag", tag.copy());
        return t;
    }
    public static ItemStack m_41712_(CompoundTag t) {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(t.m_128461_("id")));
        if (item == null) return f_41583_;
        ItemStack s = new ItemStack(item, t.getByte("Count"));
        if (t.m_128441_("tag")) s.tag = t.m_128469_("tag").copy();
        return s;
    }
    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
