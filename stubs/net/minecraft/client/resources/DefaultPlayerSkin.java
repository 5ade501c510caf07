// Stand-in for the game's default skins, chosen by UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class DefaultPlayerSkin {
    public static ResourceLocation m_118627_(UUID id) { return ResourceLocation.parse((id.hashCode() & 1) == 0 ? "textures/entity/steve.png" : "textures/entity/alex.png"); }
}
