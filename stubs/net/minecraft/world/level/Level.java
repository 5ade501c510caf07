// Stand-in for Minecraft's level (see README): its dimension, block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    public final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) { this.dimension = dimension; f_46443_ = clientSide; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    /** Every chunk of the stand-in world is loaded. */
    public boolean m_46805_(BlockPos pos) { return true; }
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public void setBlockEntity(BlockPos pos, BlockEntity be) { blockEntities.put(pos, be); }
    public void addFreshEntity(Entity e) { entities.add(e); }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        // Here only the entity's position must lie in the box, while Minecraft takes each entity
        // whose own bounding box meets it.
        for (Entity e : entities) if (type.isInstance(e) && box.contains(e.x, e.y, e.z) && test.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public abstract MinecraftServer getServer();
}
