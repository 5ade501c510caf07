/*
 * Client-to-server action packet carrying a verb, two string arguments, an integer and a flag,
 * written and read in that fixed order. On the server the handler dispatches the verb to the
 * matching shared-data operation on the main thread, then syncs the sender again. Any exception is
 * logged and reported to the player as red chat text instead of propagating.
 */
package com.quameren.network;

import com.quameren.data.ShareMode;
import com.quameren.data.QuameRenData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ActionC2S(String action, String a, String b, int n, boolean flag) {
    /**
     * decode reads three strings, an int and a boolean in exactly the order encode writes them, so
     * the two must change together.
     */
    static void encode(ActionC2S p, FriendlyByteBuf b) { b.m_130070_(p.action); b.m_130070_(p.a); b.m_130070_(p.b); b.writeInt(p.n); b.writeBoolean(p.flag); }
    static ActionC2S decode(FriendlyByteBuf b) { return new ActionC2S(b.m_130277_(), b.m_130277_(), b.m_130277_(), b.readInt(), b.readBoolean()); }
    static void handle(ActionC2S p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        ServerPlayer sp = c.getSender();
        // enqueueWork runs the action on the server thread rather than the network thread, which
        // matters because it touches world data.
        c.enqueueWork(() -> {
            if (sp == null) return;
            QuameRenData data = QuameRenData.get(sp.m_20194_());
            try {
                switch (p.action) {
                    case "open", "refresh" -> data.sync(sp);
                    case "invite" -> data.invite(sp.m_20148_(), UUID.fromString(p.a));
                    case "respond" -> data.respond(sp.m_20148_(), UUID.fromString(p.a), p.flag);
                    case "kick" -> data.kick(sp.m_20148_(), UUID.fromString(p.a));
                    case "leave" -> data.leave(sp.m_20148_());
                    // ShareMode.valueOf throws on an unknown name and UUID.fromString throws on a
                    // malformed id; both land in the catch below.
                    case "deposit" -> data.deposit(sp, p.n, ShareMode.valueOf(p.a));
                    case "take" -> data.take(sp, UUID.fromString(p.a));
                    case "recall" -> data.recall(sp.m_20148_(), UUID.fromString(p.a));
                    case "claim" -> data.claimLost(sp, p.n);
                    case "request_create" -> data.createRequest(sp, p.a, p.n);
                    case "request_give" -> data.giveRequest(sp, UUID.fromString(p.a), p.n);
                    case "request_cancel" -> data.cancelRequest(sp, UUID.fromString(p.a));
                    default -> sp.m_5661_(Component.m_237113_("Unknown Shared Inventory action: " + p.action).m_130940_(ChatFormatting.RED), false);
                }
                // A handled verb, or an unknown one, ends with another sync of the sender.
                data.sync(sp);
            } catch (Exception ex) {
                System.err.println("[Shared Inventory] Action failed: " + p.action + " by " + sp.m_36316_().getName());
                ex.printStackTrace();
                sp.m_5661_(Component.m_237113_("Shared Inventory error: " + ex.getClass().getSimpleName() + " - " + ex.getMessage()).m_130940_(ChatFormatting.RED), false);
            }
        });
        // The packet is marked handled at once, while the queued work runs later.
        c.setPacketHandled(true);
    }
}
