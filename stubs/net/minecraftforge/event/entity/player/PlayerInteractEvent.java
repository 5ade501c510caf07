// Stand-in for Forge's player interaction events.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/**
 * Carries no hand or face, unlike Forge's event.
 */
public class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;

    public PlayerInteractEvent(Player p, BlockPos pos) { super(p); this.pos = pos; }
    public BlockPos getPos() { return pos; }

    public static class RightClickBlock extends PlayerInteractEvent { public RightClickBlock(Player p, BlockPos pos) { super(p, pos); } }
}
