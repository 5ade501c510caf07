// Stand-in for Minecraft's player inventory: 36 main slots, 0-8 the hotbar.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public Inventory() { super(36); }

    /** Moves what fits onto matching stacks, then into empty slots, shrinking the argument; true when anything moved. */
    public boolean m_36054_(ItemStack stack) {
        int before = stack.m_41613_();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
                ItemStack s = items[i];
                int room = pass == 0 ? (!s.m_41619_() && ItemStack.m_150942_(s, stack) ? s.getMaxStackSize() - s.m_41613_() : 0) : (s.m_41619_() ? stack.getMaxStackSize() : 0);
                int n = Math.min(room, stack.m_41613_());
                if (n <= 0) continue;
                if (pass == 0) s.m_41764_(s.m_41613_() + n);
                else { items[i] = stack.m_41777_(); items[i].m_41764_(n); }
                stack.m_41774_(n);
            }
        }
        return stack.m_41613_() < before;
    }
}
