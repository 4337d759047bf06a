package com.lanrolix.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * HUD notices pushed by the server (S2CNotificationPacket): one card at a time at the top of the
 * screen, shown for DURATION ticks, then the next one in the queue.
 */
@OnlyIn(Dist.CLIENT)
public class NotificationOverlay {

    /**
     * A card stays up for 100 ticks. Age counts 1 to 99 while it is shown, and on the tick it
     * reaches 100 the next card takes its place.
     */
    private static final int DURATION = 100;
    private static final int WIDTH = 160;
    private static final int HEIGHT = 24;

    private static final NotificationOverlay INSTANCE = new NotificationOverlay();

    private final Deque<String[]> queue = new ArrayDeque<>();
    private String[] current;
    private int age;

    public static NotificationOverlay get() {
        return INSTANCE;
    }

    /**
     * The icon is one of the senders' names ("DEVIL", "MAESTRO", "QUESTION") and picks the
     * texture lanrolix:textures/gui/notification_<icon>.png.
     */
    public static void push(String text, String icon) {
        // Slot 0 holds the text and slot 1 the icon, which is the order render reads them in. The
        // icon must not be null, because render lower-cases it.
        INSTANCE.queue.add(new String[]{text, icon});
    }

    public void tick() {
        // With no card showing, the queue is polled on every tick, and age is only counted while a
        // card is up. An empty queue leaves current null, so nothing is drawn.
        if (current == null || ++age >= DURATION) {
            current = queue.poll();
            age = 0;
        }
    }

    public void render(GuiGraphics graphics, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        if (current == null || mc.f_91074_ == null) return;

        // Centred across the screen. A window 320 wide gives x = (320 - 160) / 2 = 80.
        int x = (mc.m_91268_().m_85445_() - WIDTH) / 2;
        int y = 8;
        graphics.m_280509_(x, y, x + WIDTH, y + HEIGHT, 0xC0101010);
        // Lower-cased with Locale.ROOT, so "DEVIL" becomes notification_devil.png whatever the
        // system locale is.
        ResourceLocation icon = new ResourceLocation("lanrolix", "textures/gui/notification_" + current[1].toLowerCase(Locale.ROOT) + ".png");
        graphics.m_280163_(icon, x + 4, y + 4, 0, 0, 16, 16, 16, 16);
        graphics.m_280056_(mc.f_91062_, current[0], x + 24, y + 8, 0xFFFFFFFF, true);
    }
}
