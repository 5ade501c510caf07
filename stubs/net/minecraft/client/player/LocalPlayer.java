// Stand-in for the client's own player. The server runs in the same process, so it shares its
// inventory and menus with its server player instead of having them sent over.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ServerPlayer p) { super(null, p.m_36316_()); inventory = p.m_150109_(); inventoryMenu = p.inventoryMenu; f_36096_ = inventoryMenu; }
}
