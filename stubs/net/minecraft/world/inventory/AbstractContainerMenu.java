// Stand-in for Minecraft's container menu (see README): its slots and the stack on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    /** Adds the rows of a container, nine to a row, from the given slot index and image position. */
    protected void addSlots(Container c, int first, int count, int y) { for (int i = 0; i < count; i++) f_38839_.add(new Slot(c, first + i, 8 + i % 9 * 18, y + i / 9 * 18)); }
    /** The player's 27 main slots, then the hotbar, as every menu shows them. */
    protected void addPlayerSlots(Inventory inv, int y) { addSlots(inv, 9, 27, y); addSlots(inv, 0, 9, y + 58); }
    public ItemStack m_142621_() { return carried; }
    public void m_142503_(ItemStack s) { carried = s; }
    public void m_38946_() {}
}
