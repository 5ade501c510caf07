/*
 * Forge event listeners that pass server-side player actions to the world's shared data. A
 * right-clicked block position is remembered, opening or closing a container triggers a scan of
 * the player's open container, and a tossed item entity is recorded as dropped. Client-side
 * players fail the ServerPlayer check and are ignored.
 */
package com.quameren.events;

import com.quameren.QuameRenMod;
import com.quameren.data.QuameRenData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = QuameRenMod.MOD_ID)
public final class RecallableTrackingEvents {
    @SubscribeEvent public static void rightClick(PlayerInteractEvent.RightClickBlock e) { if (e.getEntity() instanceof ServerPlayer p) QuameRenData.get(p.f_8924_).rememberContainerClick(p, e.getPos()); }
    @SubscribeEvent public static void opened(PlayerContainerEvent.Open e) { if (e.getEntity() instanceof ServerPlayer p) QuameRenData.get(p.f_8924_).scanOpenedContainer(p); }
    @SubscribeEvent public static void closed(PlayerContainerEvent.Close e) { if (e.getEntity() instanceof ServerPlayer p) QuameRenData.get(p.f_8924_).scanOpenedContainer(p); }
    @SubscribeEvent public static void tossed(ItemTossEvent e) { if (e.getPlayer() instanceof ServerPlayer p) QuameRenData.get(p.f_8924_).recordDropped(p, e.getEntity()); }
}
