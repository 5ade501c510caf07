// Stand-in for the client's entry of a listed player; offline players have the default skin.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public record PlayerInfo(GameProfile m_105312_) {
    public ResourceLocation m_105337_() { return DefaultPlayerSkin.m_118627_(m_105312_.getId()); }
}
