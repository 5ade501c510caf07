// Stand-in for Minecraft's menu slot: one slot of a container, at a position in the screen's image.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container f_40218_;
    private final int index;
    public final int f_40220_, f_40221_;

    public Slot(Container container, int index, int x, int y) { f_40218_ = container; this.index = index; f_40220_ = x; f_40221_ = y; }
    public ItemStack m_7993_() { return f_40218_.m_8020_(index); }
    public void m_5852_(ItemStack s) { f_40218_.m_6836_(index, s); }
    public boolean m_6657_() { return !m_7993_().m_41619_(); }
    public int m_150661_() { return index; }
}
