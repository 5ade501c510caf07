/*
 * Remembers the last real skin texture seen for each player UUID so heads can still be drawn after
 * that player leaves. skin() reads the live player list and records what it finds;
 * captureOnlinePlayers records every listed player at once. The static map is a ConcurrentHashMap,
 * and this code only adds or overwrites its entries.
 */
package com.quameren.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public final class PlayerHeadCache {
    private static final Map<UUID, ResourceLocation> LAST_REAL_SKIN = new ConcurrentHashMap<>();

    private PlayerHeadCache() {
    }

    // Online players report their current skin; offline ones fall back to the last seen skin, then the default.
    public static ResourceLocation skin(UUID id) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        PlayerInfo info = connection == null ? null : connection.m_104949_(id);
        if (info != null) {
            ResourceLocation real = info.m_105337_();
            if (real != null) {
                // Stores the skin so a later lookup after the player goes offline finds it.
                LAST_REAL_SKIN.put(id, real);
            }
            return real;
        }
        ResourceLocation cached = LAST_REAL_SKIN.get(id);
        return cached != null ? cached : DefaultPlayerSkin.m_118627_(id);
    }

    public static void captureOnlinePlayers() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        // With no active connection, such as outside a world, nothing is recorded.
        if (connection == null) return;
        for (PlayerInfo info : connection.m_105142_()) {
            ResourceLocation skin = info.m_105337_();
            if (skin != null) {
                LAST_REAL_SKIN.put(info.m_105312_().getId(), skin);
            }
        }
    }
}
