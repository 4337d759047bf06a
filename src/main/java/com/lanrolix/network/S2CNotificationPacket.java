/*
 * Sends a notification text and an icon name from server to client, where handling it pushes both
 * onto the notification overlay.
 */
package com.lanrolix.network;

import com.lanrolix.client.gui.NotificationOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: pushes a notification with a text and an icon to the client's overlay.
 */
public class S2CNotificationPacket {

    private final String text;
    private final String icon;

    public S2CNotificationPacket(String text, String icon) {
        this.text = text;
        this.icon = icon;
    }

    /**
     * Reads the text before the icon, the order encode writes them. Swapping the order on either
     * side would show the icon string as the text.
     */
    public S2CNotificationPacket(FriendlyByteBuf buf) {
        this.text = buf.m_130277_();
        this.icon = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(text);
        buf.m_130070_(icon);
    }

    public static S2CNotificationPacket decode(FriendlyByteBuf buf) {
        return new S2CNotificationPacket(buf);
    }

    /**
     * The push runs later on the client main thread, and only on a client.
     */
    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        NotificationOverlay.push(text, icon)
                )
        );
        context.get().setPacketHandled(true);
    }
}
