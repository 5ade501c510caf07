// Stand-in for Minecraft's server-side player (see README): opens and closes menus, tosses items.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, profile); f_8924_ = server; }

    /** A right-click on a block: Forge's event first, then the chest's menu opens. */
    public boolean useBlock(BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, pos))) return false;
        if (!(level.m_7702_(pos) instanceof ChestBlockEntity chest)) return false;
        f_36096_ = new ChestMenu(inventory, chest.items);
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this));
        return true;
    }

    /** Close fires while the menu is still open; the cursor stack then goes back to the inventory. */
    public void closeContainer() {
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this));
        inventory.m_36054_(f_36096_.m_142621_());
        f_36096_.m_142503_(ItemStack.f_41583_);
        f_36096_ = inventoryMenu;
    }

    /** Drops a whole inventory slot where the player stands. */
    public ItemEntity drop(int slot) {
        ItemStack s = inventory.m_8020_(slot);
        if (s.m_41619_()) return null;
        inventory.m_6836_(slot, ItemStack.f_41583_);
        ItemEntity e = new ItemEntity(level, x, y, z, s);
        if (!MinecraftForge.EVENT_BUS.post(new ItemTossEvent(e, this))) level.addFreshEntity(e);
        return e;
    }
}
