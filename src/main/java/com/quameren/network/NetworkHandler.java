/*
 * Owns the mod's single network channel and registers its four message types, then offers helpers
 * to send a JSON snapshot, toast or request notice to one player, or an action from client to
 * server. register must run before any send, and the order of its calls fixes each message's id.
 */
package com.quameren.network;

import com.quameren.QuameRenMod;
import com.quameren.data.ItemRequest;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    private static final String V = "1";
    /**
     * Client and server accept each other only when both report protocol version 1.
     */
    public static final SimpleChannel CH = NetworkRegistry.newSimpleChannel(ResourceLocation.fromNamespaceAndPath(QuameRenMod.MOD_ID, "main"), () -> V, V::equals, V::equals);
    /**
     * Incremented after each registration, so the four messages get ids 0 to 3 in registration
     * order, and both sides must register in that order.
     */
    private static int id;
    public static void register() {
        CH.registerMessage(id++, ActionC2S.class, ActionC2S::encode, ActionC2S::decode, ActionC2S::handle);
        CH.registerMessage(id++, SnapshotS2C.class, SnapshotS2C::encode, SnapshotS2C::decode, SnapshotS2C::handle);
        CH.registerMessage(id++, ToastS2C.class, ToastS2C::encode, ToastS2C::decode, ToastS2C::handle);
        CH.registerMessage(id++, RequestToastS2C.class, RequestToastS2C::encode, RequestToastS2C::decode, RequestToastS2C::handle);
    }
    public static void sendSnapshot(ServerPlayer p, String json) { CH.send(PacketDistributor.PLAYER.with(() -> p), new SnapshotS2C(json)); }
    public static void request(String action, String a, String b, int n, boolean flag) { CH.sendToServer(new ActionC2S(action, a, b, n, flag)); }
    /**
     * With no face UUID the toast shows the receiving player's own UUID, and a null player sends
     * nothing.
     */
    public static void notify(ServerPlayer p, String title, String message, UUID face, int color) { if (p != null) CH.send(PacketDistributor.PLAYER.with(() -> p), new ToastS2C(title, message, face == null ? p.m_20148_().toString() : face.toString(), color)); }
    /**
     * Sends the request's remaining count at send time, not the total requested.
     */
    public static void requestNotice(ServerPlayer target, ItemRequest r, String name, String itemName) { if (target != null) CH.send(PacketDistributor.PLAYER.with(() -> target), new RequestToastS2C(r.id.toString(), r.requester.toString(), name, r.item.toString(), itemName, r.remaining())); }
}
