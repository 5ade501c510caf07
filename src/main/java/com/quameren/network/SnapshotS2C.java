/*
 * Carries a group snapshot as one JSON string, capped at 32767 characters on write and read, and
 * hands it to the client snapshot handler on the main thread only when running on the client.
 */
package com.quameren.network;

import com.quameren.client.ClientSnapshotHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SnapshotS2C(String json) {
    static void encode(SnapshotS2C p, FriendlyByteBuf b) { b.m_130072_(p.json, 32767); }
    static SnapshotS2C decode(FriendlyByteBuf b) { return new SnapshotS2C(b.m_130136_(32767)); }
    static void handle(SnapshotS2C p, Supplier<NetworkEvent.Context> ctx) { ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSnapshotHandler.accept(p.json))); ctx.get().setPacketHandled(true); }
}
