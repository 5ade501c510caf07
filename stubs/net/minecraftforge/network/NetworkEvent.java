// Stand-in for Forge's network event context; work is run at once, on the one thread of the stand-in game.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }
        /** The sending player on the server, null on the client. */
        public ServerPlayer getSender() { return sender; }
        public CompletableFuture<Void> enqueueWork(Runnable r) { r.run(); return CompletableFuture.completedFuture(null); }
        public void setPacketHandled(boolean handled) {}
    }
}
