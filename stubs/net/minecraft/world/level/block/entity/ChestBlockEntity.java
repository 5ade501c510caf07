// Stand-in for Minecraft's chest: 27 slots, reachable through Forge's item handler capability.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

public class ChestBlockEntity extends BlockEntity {
    /**
     * This chest always has 27 slots here, even beside another chest; Forge's handler for a double
     * chest reaches all 54.
     */
    public final Container items = new SimpleContainer(27);
    private final IItemHandler handler = new IItemHandler() {
        @Override public int getSlots() { return items.m_6643_(); }
        @Override public ItemStack getStackInSlot(int i) { return items.m_8020_(i); }
        @Override public ItemStack extractItem(int i, int n, boolean simulate) {
            ItemStack s = items.m_8020_(i), out = s.m_41777_();
            if (s.m_41619_() || n <= 0) return ItemStack.f_41583_;
            out.m_41764_(Math.min(n, s.m_41613_()));
            if (!simulate) { s.m_41774_(out.m_41613_()); if (s.m_41619_()) items.m_6836_(i, ItemStack.f_41583_); }
            return out;
        }
    };

    @Override @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return cap == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> (T) handler) : super.getCapability(cap); }
}
