// Stand-in for Forge's menu open and close events.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class PlayerContainerEvent extends PlayerEvent {
    private final AbstractContainerMenu menu;

    public PlayerContainerEvent(Player p, AbstractContainerMenu menu) { super(p); this.menu = menu; }
    public AbstractContainerMenu getContainer() { return menu; }

    public static class Open extends PlayerContainerEvent { public Open(Player p, AbstractContainerMenu m) { super(p, m); } }
    public static class Close extends PlayerContainerEvent { public Close(Player p, AbstractContainerMenu m) { super(p, m); } }
}
