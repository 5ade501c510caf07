/*
 * Server-to-client toast holding a title, a message, a player UUID string for the face and a
 * colour int. Title, message and UUID are capped at 128, 256 and 64 characters, and reading uses
 * the same limits. On receipt, only on the client, they are passed to the notification push.
 */
package com.quameren.network;

import com.quameren.client.QuameRenNotifications;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ToastS2C(String title, String message, String playerUuid, int color) {
    static void encode(ToastS2C p, FriendlyByteBuf b) { b.m_130072_(p.title, 128); b.m_130072_(p.message, 256); b.m_130072_(p.playerUuid, 64); b.writeInt(p.color); }
    static ToastS2C decode(FriendlyByteBuf b) { return new ToastS2C(b.m_130136_(128), b.m_130136_(256), b.m_130136_(64), b.readInt()); }
    static void handle(ToastS2C p, Supplier<NetworkEvent.Context> ctx) { NetworkEvent.Context c = ctx.get(); c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> QuameRenNotifications.push(p.title, p.message, p.playerUuid, p.color))); c.setPacketHandled(true); }
}
