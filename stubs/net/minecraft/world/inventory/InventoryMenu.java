// Stand-in for Minecraft's inventory menu: the player's own slots, open when no other menu is.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inv) { addPlayerSlots(inv, 84); }
}
