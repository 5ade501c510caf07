// Stand-in for Forge's side-only runner: a physical client is one with a Minecraft instance.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) { if ((Minecraft.m_91087_() != null) == (dist == Dist.CLIENT)) toRun.get().run(); }
}
