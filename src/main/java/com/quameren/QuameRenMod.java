/*
 * Sets up networking and Forge event handling, then runs the server-side shared data. At the end
 * of every twentieth server tick it calls scanRecallables. When a player logs in on the server, it
 * records the player, processes any pending recall for their UUID, and syncs the data to them.
 */
package com.quameren;

import com.quameren.data.QuameRenData;
import com.quameren.network.NetworkHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod(QuameRenMod.MOD_ID)
public final class QuameRenMod {
    public static final String MOD_ID = "shared_inventory";

    private int scanTicker;

    public QuameRenMod() { NetworkHandler.register(); MinecraftForge.EVENT_BUS.register(this); }

    @SubscribeEvent
    public void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Only END-phase ticks count: at a counter of 19 the next END tick reaches 20, runs the
        // scan and resets to 0.
        if (++scanTicker < 20) return;
        scanTicker = 0;
        QuameRenData.get(event.getServer()).scanRecallables();
    }

    @SubscribeEvent
    public void login(PlayerEvent.PlayerLoggedInEvent event) {
        // Returns early when the entity's world flag is set or it has no server, so
        // QuameRenData.get never receives a null server.
        if (event.getEntity().m_9236_().f_46443_ || event.getEntity().m_20194_() == null) return;
        QuameRenData data = QuameRenData.get(event.getEntity().m_20194_());
        if (event.getEntity() instanceof ServerPlayer player) {
            data.rememberPlayer(player);
            data.processPendingRecall(player.m_20148_());
            data.sync(player);
        }
    }
}
