// Stand-in for the Minecraft server (see README): one overworld, its players, ticks and saves.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList players = new PlayerList();
    private final GameProfileCache profiles = new GameProfileCache();
    /** Players who left, kept as their saved player data (inventory included) for their next login. */
    private final Map<UUID, ServerPlayer> playerData = new HashMap<>();

    /** Saved data lives in the world folder's data folder. */
    public MinecraftServer(Path worldDir) { overworld = new ServerLevel(this, new ResourceKey<>(ResourceLocation.parse("overworld")), new DimensionDataStorage(worldDir.resolve("data"))); }

    public PlayerList m_6846_() { return players; }
    public ServerLevel m_129783_() { return overworld; }
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }
    public GameProfileCache m_129927_() { return profiles; }

    /** A player with an offline-mode UUID joins at the spawn point, or where they left with what they had; its client is set up before Forge hears of it. */
    public ServerPlayer login(String name, Consumer<ServerPlayer> client) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer p = playerData.remove(profile.getId());
        if (p == null) { p = new ServerPlayer(this, overworld, profile); p.y = 64; }
        players.m_11314_().add(p); profiles.add(profile); client.accept(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }
    public void logout(ServerPlayer p) { if (p.f_36096_ != p.inventoryMenu) p.closeContainer(); players.m_11314_().remove(p); playerData.put(p.m_20148_(), p); }
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
    public void saveAll() { overworld.m_8895_().save(); }
}
