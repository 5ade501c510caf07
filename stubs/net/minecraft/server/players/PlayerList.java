// Stand-in for Minecraft's list of online players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** The online player with that UUID, else null. */
    public ServerPlayer m_11259_(UUID id) { return players.stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null); }
    public List<ServerPlayer> m_11314_() { return players; }
}
