// Stand-in for Minecraft's registry key, such as a level's dimension.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation m_135782_) {}
