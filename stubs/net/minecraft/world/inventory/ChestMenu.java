// Stand-in for Minecraft's chest menu: the 27 chest slots above the player's own.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(Inventory inv, Container chest) { addSlots(chest, 0, 27, 18); addPlayerSlots(inv, 84); }
}
