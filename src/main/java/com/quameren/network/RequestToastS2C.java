/*
 * Server-to-client notice about an item request: request and requester ids, requester name, item
 * id and display name, and the remaining count. Strings are capped at 64 or 128 characters on both
 * write and read. On receipt the data is passed to the request notification push, but only when
 * running on the client.
 */
package com.quameren.network;

import com.quameren.client.QuameRenNotifications;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record RequestToastS2C(String requestId, String requesterUuid, String requesterName, String itemId, String itemName, int remaining) {
    static void encode(RequestToastS2C p, FriendlyByteBuf b) { b.m_130072_(p.requestId, 64); b.m_130072_(p.requesterUuid, 64); b.m_130072_(p.requesterName, 64); b.m_130072_(p.itemId, 128); b.m_130072_(p.itemName, 128); b.writeInt(p.remaining); }
    static RequestToastS2C decode(FriendlyByteBuf b) { return new RequestToastS2C(b.m_130136_(64), b.m_130136_(64), b.m_130136_(64), b.m_130136_(128), b.m_130136_(128), b.readInt()); }
    static void handle(RequestToastS2C p, Supplier<NetworkEvent.Context> ctx) { NetworkEvent.Context c = ctx.get(); c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> QuameRenNotifications.pushRequest(p.requestId, p.requesterUuid, p.requesterName, p.itemId, p.itemName, p.remaining))); c.setPacketHandled(true); }
}
