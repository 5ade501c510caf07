// Stand-in for Forge's item handler: slot access to a block's items.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();
    ItemStack getStackInSlot(int slot);
    /** Removes up to n from the slot, unless simulating, and returns what it removed. */
    ItemStack extractItem(int slot, int n, boolean simulate);
}
