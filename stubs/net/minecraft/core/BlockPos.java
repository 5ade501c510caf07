// Stand-in for Minecraft's block position.
package net.minecraft.core;

public record BlockPos(int m_123341_, int m_123342_, int m_123343_) {
    public BlockPos m_7949_() { return this; }
}
