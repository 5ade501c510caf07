// Stand-in for Forge's menu open and close events.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerContainerEvent extends PlayerEvent {
    public PlayerContainerEvent(Player p) { super(p); }

    /**
     * No menu attached; Forge's give getContainer().
     */
    public static class Open extends PlayerContainerEvent { public Open(Player p) { super(p); } }
    public static class Close extends PlayerContainerEvent { public Close(Player p) { super(p); } }
}
