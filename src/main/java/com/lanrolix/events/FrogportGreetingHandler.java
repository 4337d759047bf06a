/*
 * Sends speech-bubble greetings from frogports near server players and keeps a per-type affinity
 * score in each player's persistent data. onPlayerTick runs on an interval and scans a cube around
 * the player for frogport block entities. After a long absence it queues staggered welcome-back
 * bubbles; otherwise it grants passive affinity and sends at most one random greeting, with the
 * line chosen by affinity tier. Queued welcome-back tasks sit in a shared static list that
 * onServerTick drains once they are due. All per-player state is stored under persistent-data keys
 * that start with "lanrolix_".
 */
package com.lanrolix.events;

import com.lanrolix.block.frogport.LanrolixFrogportBlockEntity;
import com.lanrolix.block.frogport.DevilFrogportBlockEntity;
import com.lanrolix.block.frogport.DoubleFrogportBlockEntity;
import com.lanrolix.block.frogport.MaestroFrogportBlockEntity;
import com.lanrolix.network.LanrolixPackets;
import com.lanrolix.network.S2CGreetingBubblePacket;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "lanrolix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FrogportGreetingHandler {

    /**
     * A player is checked only when their f_19797_ counter is an exact multiple of this value.
     */
    private static final int CHECK_INTERVAL = 60;
    private static final int SCAN_RADIUS = 8;
    /**
     * Each nearby frogport is rolled separately against this chance, but at most one greeting goes
     * out per check.
     */
    private static final double CHANCE = 0.15;
    private static final int BUBBLE_DURATION = 80;
    /**
     * Measured against lanrolix_last_bubble_tick, which both the greeting path and the automatic
     * welcome-back path update.
     */
    private static final int COOLDOWN_TICKS = 400;

    /**
     * Tier bounds are inclusive upper limits, so affinity 15 is hostile and 16 is wary.
     */
    private static final int TIER_HOSTILE_MAX = 15;
    private static final int TIER_WARY_MAX = 40;
    private static final int TIER_NEUTRAL_MAX = 65;
    private static final int TIER_FRIENDLY_MAX = 85;
    private static final int GREETINGS_PER_TIER = 5;

    /**
     * Passive gain adds at most one point per frogport type per interval, and only while affinity
     * is below PASSIVE_AFFINITY_CAP.
     */
    private static final int PASSIVE_GAIN_INTERVAL = 6000;
    private static final int PASSIVE_AFFINITY_CAP = 40;

    /**
     * A welcome-back needs this many ticks since lanrolix_last_near_frogport was last written.
     */
    private static final long ABSENCE_THRESHOLD = 6000L;
    private static final int WELCOME_BACK_LINES = 3;

    /**
     * Gap between successive queued welcome-back bubbles in one batch.
     */
    private static final int STAGGER_DELAY = 40;

    // Welcome-back bubbles waiting for their tick: the server would run a queued TickTask as soon
    // as it has spare time, whatever tick the task names.
    private static final List<TickTask> staggeredBubbles = new ArrayList<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        int tick = event.getServer().m_129921_();
        // Due tasks are first collected into a separate list and then removed, so the shared list
        // is not changed while it is being streamed; they run only after removal.
        List<TickTask> due = staggeredBubbles.stream().filter(task -> task.m_136254_() <= tick).toList();
        staggeredBubbles.removeAll(due);
        due.forEach(TickTask::run);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Everything below this line, including the block scan, runs only on interval ticks.
        if (player.f_19797_ % CHECK_INTERVAL != 0) return;

        CompoundTag data = player.getPersistentData();
        long lastBubble = data.m_128454_("lanrolix_last_bubble_tick");
        long now = player.m_9236_().m_46467_();
        // While the cooldown is active, no scan, affinity update or last-near update takes place.
        if (now - lastBubble < COOLDOWN_TICKS) return;

        BlockPos playerPos = player.m_20183_();
        List<FrogportInfo> nearby = new ArrayList<>();

        // Visits a 17×17×17 cube (4913 positions); the distance test below then drops the cube's
        // corners, leaving a sphere.
        for (int x = -SCAN_RADIUS; x <= SCAN_RADIUS; x++) {
            for (int y = -SCAN_RADIUS; y <= SCAN_RADIUS; y++) {
                for (int z = -SCAN_RADIUS; z <= SCAN_RADIUS; z++) {
                    BlockPos bp = playerPos.m_7918_(x, y, z);
                    BlockEntity be = player.m_9236_().m_7702_(bp);
                    // squared distance, 64.0 = 8 blocks
                    double dist = player.m_20275_(bp.m_123341_() + 0.5, bp.m_123342_() + 0.5, bp.m_123343_() + 0.5);
                    if (dist > 64.0) continue;

                    // The first matching branch wins, so a block entity that would match several
                    // checks gets the earliest type listed.
                    if (be instanceof DevilFrogportBlockEntity) {
                        nearby.add(new FrogportInfo(bp, "devil"));
                    } else if (be instanceof MaestroFrogportBlockEntity) {
                        nearby.add(new FrogportInfo(bp, "maestro"));
                    } else if (be instanceof DoubleFrogportBlockEntity) {
                        nearby.add(new FrogportInfo(bp, "double"));
                    } else if (be instanceof LanrolixFrogportBlockEntity) {
                        nearby.add(new FrogportInfo(bp, "lanrolix"));
                    } else if (be instanceof FrogportBlockEntity) {
                        nearby.add(new FrogportInfo(bp, "default"));
                    }
                }
            }
        }

        // With no frogport nearby, lanrolix_last_near_frogport is left unchanged, so the absence
        // keeps counting.
        if (nearby.isEmpty()) return;

        long lastNear = data.m_128454_("lanrolix_last_near_frogport");
        // A stored value of 0 counts as never having been near, so a player's first visit triggers
        // no welcome-back.
        boolean isWelcomeBack = lastNear > 0L && (now - lastNear) >= ABSENCE_THRESHOLD;

        // Written before branching, so the next check measures absence from now on.
        data.m_128356_("lanrolix_last_near_frogport", now);

        // A welcome-back check ends here: it gives no passive affinity and no random greeting, and
        // it starts the bubble cooldown.
        if (isWelcomeBack) {
            sendWelcomeBackBubbles(player, nearby, data);
            data.m_128356_("lanrolix_last_bubble_tick", now);
            return;
        }

        // Passive gain applies to every nearby type before the greeting roll, so it happens even
        // when no greeting is sent.
        tickPassiveAffinity(data, nearby, now);

        for (FrogportInfo info : nearby) {
            if (FrogportConversationHandler.isFrogportInConversation(info.pos)) continue;
            // A roll above CHANCE skips this frogport; a frogport that is in a conversation is
            // skipped before it is rolled.
            if (player.m_9236_().f_46441_.m_188500_() > CHANCE) continue;

            String affinityKey = "lanrolix_" + info.type + "_affinity";
            int affinity = data.m_128451_(affinityKey);

            String tier = getTier(affinity);
            // Gives an index from 1 to 5, e.g. "greeting.lanrolix.devil.neutral.3" for a devil
            // frogport at affinity 50.
            int greetingIndex = player.m_9236_().f_46441_.m_188503_(GREETINGS_PER_TIER) + 1;
            String langKey = "greeting.lanrolix." + info.type + "." + tier + "." + greetingIndex;

            LanrolixPackets.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new S2CGreetingBubblePacket(info.pos, langKey, info.type, BUBBLE_DURATION)
            );

            data.m_128356_("lanrolix_last_bubble_tick", now);
            // Only the first frogport that passes its roll greets; the rest are not rolled this
            // check.
            break;
        }
    }

    /**
     * Maps affinity to a tier through the inclusive bounds: 40 gives wary, 41 neutral, 86 and
     * above devoted.
     */
    private static String getTier(int affinity) {
        if (affinity <= TIER_HOSTILE_MAX) return "hostile";
        if (affinity <= TIER_WARY_MAX) return "wary";
        if (affinity <= TIER_NEUTRAL_MAX) return "neutral";
        if (affinity <= TIER_FRIENDLY_MAX) return "friendly";
        return "devoted";
    }

    /**
     * Adds amount to the stored affinity, capped at 100: with 95 stored, adding 10 stores 100.
     */
    public static void incrementAffinity(ServerPlayer player, String frogportType, int amount) {
        CompoundTag data = player.getPersistentData();
        String key = "lanrolix_" + frogportType + "_affinity";
        int current = data.m_128451_(key);
        data.m_128405_(key, Math.min(100, current + amount));
    }

    public static int getAffinity(ServerPlayer player, String frogportType) {
        return player.getPersistentData().m_128451_("lanrolix_" + frogportType + "_affinity");
    }

    /**
     * Bubbles are queued for onServerTick spaced 40 ticks apart, so with three frogports they fire
     * at +0, +40 and +80 ticks.
     */
    private static void sendWelcomeBackBubbles(ServerPlayer player, List<FrogportInfo> nearby, CompoundTag data) {
        // Delays grow by STAGGER_DELAY for each frogport, in scan order, starting from the value
        // m_129921_ returns now.
        int delay = 0;
        for (FrogportInfo info : nearby) {
            int affinity = data.m_128451_("lanrolix_" + info.type + "_affinity");
            String tier = getWelcomeBackTier(affinity);
            int idx = player.m_9236_().f_46441_.m_188503_(WELCOME_BACK_LINES) + 1;
            String langKey = "greeting.lanrolix." + info.type + ".welcome_back." + tier + "." + idx;

            staggeredBubbles.add(new TickTask(
                    player.m_20194_().m_129921_() + delay,
                    () -> LanrolixPackets.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new S2CGreetingBubblePacket(info.pos, langKey, info.type, BUBBLE_DURATION)
                    )
            ));

            delay += STAGGER_DELAY;
        }
    }

    /**
     * Uses its own three bands: 40 or less is cold, 41 to 70 is warm, 71 and above is hot.
     */
    private static String getWelcomeBackTier(int affinity) {
        if (affinity <= TIER_WARY_MAX) return "cold";
        if (affinity <= 70) return "warm";
        return "hot";
    }

    /**
     * Repeats the scan from onPlayerTick but skips the cooldown, interval and absence checks and
     * writes no timestamps, then reports the result to the player in a chat message.
     */
    public static void triggerWelcomeBack(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        BlockPos playerPos = player.m_20183_();
        List<FrogportInfo> nearby = new ArrayList<>();

        for (int x = -SCAN_RADIUS; x <= SCAN_RADIUS; x++) {
            for (int y = -SCAN_RADIUS; y <= SCAN_RADIUS; y++) {
                for (int z = -SCAN_RADIUS; z <= SCAN_RADIUS; z++) {
                    BlockPos bp = playerPos.m_7918_(x, y, z);
                    BlockEntity be = player.m_9236_().m_7702_(bp);
                    double dist = player.m_20275_(bp.m_123341_() + 0.5, bp.m_123342_() + 0.5, bp.m_123343_() + 0.5);
                    if (dist > 64.0) continue;

                    if (be instanceof DevilFrogportBlockEntity) {
                        nearby.add(new FrogportInfo(bp, "devil"));
                    } else if (be instanceof MaestroFrogportBlockEntity) {
                        nearby.add(new FrogportInfo(bp, "maestro"));
                    } else if (be instanceof DoubleFrogportBlockEntity) {
                        nearby.add(new FrogportInfo(bp, "double"));
                    } else if (be instanceof LanrolixFrogportBlockEntity) {
                        nearby.add(new FrogportInfo(bp, "lanrolix"));
                    } else if (be instanceof FrogportBlockEntity) {
                        nearby.add(new FrogportInfo(bp, "default"));
                    }
                }
            }
        }

        if (nearby.isEmpty()) {
            player.m_213846_(Component.m_237113_("\u00a7cNo frogports found within 8 blocks!"));
            return;
        }

        sendWelcomeBackBubbles(player, nearby, data);
        player.m_213846_(Component.m_237113_("\u00a7aWelcome back triggered for " + nearby.size() + " frogport(s)!"));
    }

    /**
     * For each nearby type whose timer is at least PASSIVE_GAIN_INTERVAL old, adds one point below
     * the cap; the timer resets even at the cap. A missing timer reads as 0, so the first nearby
     * check at now ≥ 6000 grants a point.
     */
    private static void tickPassiveAffinity(CompoundTag data, List<FrogportInfo> nearby, long now) {
        for (FrogportInfo info : nearby) {
            String timerKey = "lanrolix_" + info.type + "_passive_timer";
            String affinityKey = "lanrolix_" + info.type + "_affinity";
            long lastPassive = data.m_128454_(timerKey);

            if (now - lastPassive >= PASSIVE_GAIN_INTERVAL) {
                int current = data.m_128451_(affinityKey);
                if (current < PASSIVE_AFFINITY_CAP) {
                    data.m_128405_(affinityKey, current + 1);
                }
                data.m_128356_(timerKey, now);
            }
        }
    }

    /**
     * Pairs a frogport's position with the type string used in affinity keys, language keys and
     * bubble packets.
     */
    private record FrogportInfo(BlockPos pos, String type) {}
}
