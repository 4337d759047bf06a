/*
 * Blocks world changes by non-exempt players in the dimension that equals
 * DungeonManager.DUNGEON_DIMENSION: breaking, placing, and right-clicks with block items, buckets,
 * fire items, spawn eggs, boats or minecarts. Each Forge handler runs the same gate (dimension
 * match, then the m_7500_ exemption), cancels the event and calls sendDenialMessage. That method
 * keeps a per-player timestamp in persistent data, so several handlers firing for one click do not
 * flood the player with messages.
 */
package com.lanrolix.dungeon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MinecartItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanrolix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonBlockProtection {

    /**
     * The three colours style the parts of the denial message: ACCENT for the gear icon and the
     * word "Dungeon", BRASS for the action, GREY for the joining text.
     */
    private static final TextColor BRASS = TextColor.m_131266_(0xCBB682);
    private static final TextColor GREY = TextColor.m_131266_(0x9E9E9E);
    private static final TextColor ACCENT = TextColor.m_131266_(0xD4A24E);

    private static final int MESSAGE_COOLDOWN_TICKS = 30;

    /**
     * Builds "⚙ <action> is not allowed in the Dungeon" from four separately styled pieces and
     * sends it, unless one was already sent within the cooldown.
     */
    private static void sendDenialMessage(ServerPlayer player, String action) {
        CompoundTag data = player.getPersistentData();
        String key = "lanrolix_deny_cd";
        long now = player.m_9236_().m_46467_();
        // The timestamp is shared by all actions, so a second denial of any kind is silent.
        // Example: stored 100, now 120 gives a gap of 20 < 30, so nothing is sent; now 130 gives
        // 30, so the message is sent.
        if (data.m_128441_(key) && now - data.m_128454_(key) < MESSAGE_COOLDOWN_TICKS) return;
        // The timestamp is written only when a message is actually sent, so repeated suppressed
        // attempts do not keep extending the silence.
        data.m_128356_(key, now);

        MutableComponent msg = Component.m_237119_()
                .m_7220_(Component.m_237113_("⚙ ").m_130948_(
                        Style.f_131099_.m_131148_(ACCENT).m_131136_(true)))
                .m_7220_(Component.m_237113_(action).m_130948_(
                        Style.f_131099_.m_131148_(BRASS).m_131136_(false)))
                .m_7220_(Component.m_237113_(" is not allowed in the ").m_130948_(
                        Style.f_131099_.m_131148_(GREY)))
                .m_7220_(Component.m_237113_("Dungeon").m_130948_(
                        Style.f_131099_.m_131148_(ACCENT).m_131136_(true)));

        player.m_5661_(msg, true);
    }

    // Block breaking
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only server-side players are handled. Other entities or players keep default behaviour.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!player.m_9236_().m_46472_().equals(DungeonManager.DUNGEON_DIMENSION)) return;
        // Exempt players return before cancellation, so they can still edit the dungeon.
        if (player.m_7500_()) return;

        // HIGHEST priority means lower-priority listeners already see the event as cancelled.
        event.setCanceled(true);
        sendDenialMessage(player, "Breaking blocks");
    }

    // Block placing
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_9236_().m_46472_().equals(DungeonManager.DUNGEON_DIMENSION)) return;
        if (player.m_7500_()) return;

        event.setCanceled(true);
        sendDenialMessage(player, "Placing blocks");
    }

    // Block-targeted interactions: blocks, buckets, fire, spawn eggs, vehicles
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        if (!player.m_9236_().m_46472_().equals(DungeonManager.DUNGEON_DIMENSION)) return;
        if (player.m_7500_()) return;

        ItemStack stack = event.getItemStack();
        // An empty hand is not a placement or tool use, so it is left alone. This is also where
        // block interactions such as opening things stay allowed.
        if (stack.m_41619_()) return;

        Item item = stack.m_41720_();
        String action = null;

        // The first matching branch decides the label. Items in none of these classes leave action
        // null and are not cancelled.
        if (item instanceof BlockItem) {
            action = "Placing blocks";
        } else if (item instanceof BucketItem) {
            action = "Using buckets";
        } else if (item instanceof FlintAndSteelItem || item instanceof FireChargeItem) {
            action = "Using fire";
        } else if (item instanceof SpawnEggItem) {
            action = "Spawning entities";
        } else if (item instanceof BoatItem || item instanceof MinecartItem) {
            action = "Placing vehicles";
        }

        // The event is cancelled for any Player instance, but the message needs a ServerPlayer, so
        // it is only sent from the server side.
        if (action != null) {
            event.setCanceled(true);
            if (player instanceof ServerPlayer sp) {
                sendDenialMessage(sp, action);
            }
        }
    }

    // Item use without a targeted block: buckets
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        if (!player.m_9236_().m_46472_().equals(DungeonManager.DUNGEON_DIMENSION)) return;
        if (player.m_7500_()) return;

        Item item = event.getItemStack().m_41720_();
        // Only buckets are blocked here. Other items used in the air, such as food, are still
        // allowed.
        if (!(item instanceof BucketItem)) return;

        event.setCanceled(true);
        if (player instanceof ServerPlayer sp) {
            sendDenialMessage(sp, "Using buckets");
        }
    }
}
