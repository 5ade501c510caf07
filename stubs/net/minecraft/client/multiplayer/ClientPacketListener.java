// Stand-in for the client's connection: lists the players online on the integrated server.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Reads server players directly; the game's keeps entries built from packets.
 */
public class ClientPacketListener {
    private final MinecraftServer server;

    public ClientPacketListener(MinecraftServer server) { this.server = server; }
    public PlayerInfo m_104949_(UUID id) { ServerPlayer p = server.m_6846_().m_11259_(id); return p == null ? null : new PlayerInfo(p.m_36316_()); }
    public Collection<PlayerInfo> m_105142_() { return server.m_6846_().m_11314_().stream().map(p -> new PlayerInfo(p.m_36316_())).toList(); }
}
