// Stand-in for Minecraft's cache of the profiles of players seen while the server runs.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class GameProfileCache {
    private final Map<UUID, GameProfile> profiles = new HashMap<>();

    public void add(GameProfile p) { profiles.put(p.getId(), p); }
    public Optional<GameProfile> m_11002_(UUID id) { return Optional.ofNullable(profiles.get(id)); }
}
