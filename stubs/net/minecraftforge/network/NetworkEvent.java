// Stand-in for Forge's NetworkEvent (not served by a registry): only the members this mod calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final ServerPlayer sender;
        private final Executor mainThread;
        private boolean packetHandled;

        // sender: the player a client-to-server packet came from (null on the client);
        // mainThread: runs work on the receiving side's next step
        public Context(ServerPlayer sender, Executor mainThread) { this.sender = sender; this.mainThread = mainThread; }

        public CompletableFuture<Void> enqueueWork(Runnable runnable) { return CompletableFuture.runAsync(runnable, mainThread); }
        public ServerPlayer getSender() { return sender; }
        public void setPacketHandled(boolean packetHandled) { this.packetHandled = packetHandled; }
        public boolean getPacketHandled() { return packetHandled; }
    }
}
