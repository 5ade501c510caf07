// Stand-in for Minecraft's player (see README): profile, inventory, open menu and chat lines.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final GameProfile profile;
    protected Inventory inventory = new Inventory();
    public AbstractContainerMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu f_36096_ = inventoryMenu;

    protected Player(Level level, GameProfile profile) { super(level); this.profile = profile; uuid = profile.getId(); }
    public Inventory m_150109_() { return inventory; }
    public GameProfile m_36316_() { return profile; }
    /** The line this player sees, printed as it reaches them. */
    public void m_5661_(Component c, boolean actionBar) { System.out.println("[" + (actionBar ? "action bar " : "chat ") + profile.getName() + "] " + c.getString()); }
}
