// Stand-in for Minecraft's block entity, with Forge's capability lookup.
package net.minecraft.world.level.block.entity;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class BlockEntity {
    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return LazyOptional.empty(); }
}
