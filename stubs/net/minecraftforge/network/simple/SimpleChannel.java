// Stand-in for Forge's simple channel (see README): each message passes through its encoder and
// decoder and reaches its handler on the other side. The local client receives what is sent to its
// player; what is sent to any other player is printed.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Codec<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) { codecs.put(type, new Codec<>(encoder, decoder, handler)); }

    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(target.player().m_20148_())) deliver(msg, null);
        else System.out.println("-> " + target.player().m_36316_().getName() + ": " + transfer(msg).message);
    }
    /** From the local client to its player on the integrated server. */
    public <M> void sendToServer(M msg) { Minecraft mc = Minecraft.m_91087_(); deliver(msg, mc.server.m_6846_().m_11259_(mc.f_91074_.m_20148_())); }
    /** What a player's client sends, as it arrives at the server. */
    public <M> void deliver(M msg, ServerPlayer sender) { Transfer<M> t = transfer(msg); t.codec.handler.accept(t.message, () -> new NetworkEvent.Context(sender)); }

    private record Transfer<M>(Codec<M> codec, M message) {}
    @SuppressWarnings("unchecked")
    private <M> Transfer<M> transfer(M msg) {
        Codec<M> c = (Codec<M>) codecs.get(msg.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        c.encoder.accept(msg, buf);
        return new Transfer<>(c, c.decoder.apply(buf));
    }
}
