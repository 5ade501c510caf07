// Stand-in for Minecraft's entity (see README): a UUID and a position in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public abstract class Entity {
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    public double x, y, z;
    private boolean removed;

    protected Entity(Level level) { this.level = level; }
    public UUID m_20148_() { return uuid; }
    public MinecraftServer m_20194_() { return level == null ? null : level.getServer(); }
    public Level m_9236_() { return level; }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public boolean m_6084_() { return !removed; }
    public void m_146870_() { removed = true; if (level != null) level.entities.remove(this); }
}
