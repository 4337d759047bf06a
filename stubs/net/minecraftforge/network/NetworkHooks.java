// Stand-in for Forge's NetworkHooks (not served by a registry): only the members this mod calls.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    // server-side menus opened for a player; the host makes them the player's open menu and opens the client screen with the extra data
    public record OpenScreen(ServerPlayer player, int windowId, AbstractContainerMenu menu, Component title, FriendlyByteBuf extraData) {}
    public static final Queue<OpenScreen> OPENED = new ConcurrentLinkedQueue<>();
    private static int windowId;

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier) { openScreen(player, containerSupplier, buf -> {}); }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        FriendlyByteBuf extra = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extra);
        int id;
        // One counter shared by all players, cycling 1 to 100; the game gives each player its own
        // counter.
        synchronized (NetworkHooks.class) { id = windowId = windowId % 100 + 1; }
        AbstractContainerMenu menu = containerSupplier.m_7208_(id, player.m_150109_(), player);
        if (menu != null) OPENED.add(new OpenScreen(player, id, menu, containerSupplier.m_5446_(), extra));
    }
}
