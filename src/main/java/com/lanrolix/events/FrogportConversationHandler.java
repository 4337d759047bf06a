/*
 * Makes nearby frogports hold short chat-bubble conversations. Every 100 server ticks, the handler
 * scans the area around each player for frogport block entities. A random close pair may then
 * start a conversation, which queues one timed line per speaker turn in scheduledLines. At the end
 * of each tick, every due line is sent as a bubble packet to players within 16 blocks of the
 * speaker, and once the queue drains the set of busy frogports is emptied. A single cooldown,
 * stored as the game time of the last start, throttles conversations for every player, and all
 * static state resets when the server stops.
 */
package com.lanrolix.events;

import com.lanrolix.block.frogport.LanrolixFrogportBlockEntity;
import com.lanrolix.block.frogport.DevilFrogportBlockEntity;
import com.lanrolix.block.frogport.DoubleFrogportBlockEntity;
import com.lanrolix.block.frogport.MaestroFrogportBlockEntity;
import com.lanrolix.network.LanrolixPackets;
import com.lanrolix.network.S2CGreetingBubblePacket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "lanrolix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FrogportConversationHandler {

    /**
     * Scan period counted in handled server ticks by tickCounter, not in game time.
     */
    private static final int CHECK_INTERVAL = 100;
    /**
     * Chance, rolled separately for each eligible pair in a scan, that the pair starts talking.
     */
    private static final double CONVO_CHANCE = 0.02;
    /**
     * Maximum straight-line distance in blocks between the two speakers.
     */
    private static final int PAIR_RADIUS = 5;
    /**
     * Half-width of the cube searched around a player: 16 gives a 33x33x33 cube, which is 35,937
     * block-entity lookups per player per scan.
     */
    private static final int PLAYER_RADIUS = 16;
    /**
     * Minimum game-time gap between any two conversation starts, shared by all players.
     */
    private static final int COOLDOWN_TICKS = 1200;
    /**
     * Gap between consecutive lines, so a 3-line conversation sends at now, now+100 and now+200.
     */
    private static final int LINE_DELAY = 100;
    private static final int BUBBLE_DURATION = 80;

    /**
     * TOPICS, CONVOS_PER_TOPIC and LINE_COUNTS are parallel by topic index, and each LINE_COUNTS
     * row is indexed by convoId - 1, so it needs CONVOS_PER_TOPIC entries.
     */
    private static final String[] TOPICS = {"work", "player", "lore"};
    private static final int[] CONVOS_PER_TOPIC = {5, 5, 5};
    private static final int[][] LINE_COUNTS = {
        {3, 3, 3, 3, 3},  // work: all 3 lines
        {3, 3, 3, 3, 3},  // player: all 3 lines
        {3, 3, 4, 3, 3}   // lore: convo 3 has 4 lines
    };

    /**
     * Lore conversation ids that are barred when either speaker's type is in the set; id 5 has no
     * entry and is open to every type.
     */
    private static final Map<Integer, Set<String>> LORE_EXCLUSIONS = Map.of(
        1, Set.of("devil", "maestro"),
        2, Set.of("maestro", "devil"),
        3, Set.of("maestro"),
        4, Set.of("devil", "maestro")
    );

    /**
     * Starting at 0, the first check passes only once game time reaches COOLDOWN_TICKS.
     */
    private static long lastConvoTick = 0;
    /**
     * Packed positions of frogports in a conversation; entries are never removed one by one, only
     * all together when scheduledLines empties or the server stops.
     */
    private static final Set<Long> activeConvoFrogports = new HashSet<>();
    /**
     * Pending lines from every conversation, unsorted; the tick handler walks the whole list on
     * each tick.
     */
    private static final List<ScheduledLine> scheduledLines = new ArrayList<>();

    /**
     * One queued bubble line; cleanupA and cleanupB hold the packed positions of both
     * participants.
     */
    private static class ScheduledLine {
        final long dispatchTick;
        final String langKey;
        final net.minecraft.core.BlockPos speakerPos;
        final String speakerType;
        final long cleanupA;
        final long cleanupB;
        final String playerName;
        final ServerLevel level;

        ScheduledLine(long dispatchTick, String langKey, net.minecraft.core.BlockPos speakerPos, String speakerType, long cleanupA, long cleanupB, String playerName, ServerLevel level) {
            this.dispatchTick = dispatchTick;
            this.langKey = langKey;
            this.speakerPos = speakerPos;
            this.speakerType = speakerType;
            this.cleanupA = cleanupA;
            this.cleanupB = cleanupB;
            this.playerName = playerName;
            this.level = level;
        }
    }

    /**
     * Counts END-phase ticks since startup or the last stop.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        lastConvoTick = 0;
        activeConvoFrogports.clear();
        scheduledLines.clear();
        tickCounter = 0;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Dispatch scheduled lines
        if (!scheduledLines.isEmpty()) {
            // Due ticks are compared with the overworld's game time.
            long now = event.getServer().m_129783_().m_46467_();
            Iterator<ScheduledLine> it = scheduledLines.iterator();
            while (it.hasNext()) {
                ScheduledLine sl = it.next();
                if (now >= sl.dispatchTick) {
                    ServerLevel level = sl.level;
                    for (ServerPlayer nearbyPlayer : level.m_6907_()) {
                        double distSq = nearbyPlayer.m_20275_(sl.speakerPos.m_123341_() + 0.5, sl.speakerPos.m_123342_() + 0.5, sl.speakerPos.m_123343_() + 0.5);
                        // 256.0 is 16 squared, so only players within 16 blocks of the speaker's
                        // block centre, in the speaker's level, receive the packet; a due line is
                        // removed even if nobody is near.
                        if (distSq <= 256.0) {
                            LanrolixPackets.INSTANCE.send(
                                PacketDistributor.PLAYER.with(() -> nearbyPlayer),
                                new S2CGreetingBubblePacket(sl.speakerPos, sl.langKey, sl.speakerType, BUBBLE_DURATION, true, sl.playerName)
                            );
                        }
                    }
                    it.remove();
                }
            }
            // Busy markers clear only once lines from all overlapping conversations have been
            // sent, so a frogport stays marked until every queued conversation finishes.
            if (scheduledLines.isEmpty()) {
                activeConvoFrogports.clear();
            }
        }

        // Pre-increment makes the first scan happen on the 100th handled tick.
        if (++tickCounter % CHECK_INTERVAL != 0) return;

        // Every player gets an attempt, but after one start, later players in the same level fail
        // the cooldown check.
        for (ServerLevel level : event.getServer().m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                tryStartConversation(player, level);
            }
        }
    }

    /**
     * Returns at once during the cooldown. Otherwise it gathers every frogport in the cube,
     * shuffles them, and walks the pairs in that order, starting at most one conversation, with
     * the first pair that is within PAIR_RADIUS, has neither member busy, and passes its chance
     * roll.
     */
    private static void tryStartConversation(ServerPlayer player, ServerLevel level) {
        long now = level.m_46467_();
        if (now - lastConvoTick < COOLDOWN_TICKS) return;

        net.minecraft.core.BlockPos playerPos = player.m_20183_();
        List<FrogportInfo> nearbyFrogports = new ArrayList<>();

        for (int x = -PLAYER_RADIUS; x <= PLAYER_RADIUS; x++) {
            for (int y = -PLAYER_RADIUS; y <= PLAYER_RADIUS; y++) {
                for (int z = -PLAYER_RADIUS; z <= PLAYER_RADIUS; z++) {
                    net.minecraft.core.BlockPos bp = playerPos.m_7918_(x, y, z);
                    net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(bp);
                    String type = getFrogportType(be);
                    if (type != null) {
                        nearbyFrogports.add(new FrogportInfo(bp, type));
                    }
                }
            }
        }

        if (nearbyFrogports.size() < 2) return;

        net.minecraft.util.RandomSource rand = level.f_46441_;
        // Fisher-Yates shuffle with the level's random source, so pairs near the scan's starting
        // corner aren't always tried first.
        for (int i = nearbyFrogports.size() - 1; i > 0; i--) {
            int j = rand.m_188503_(i + 1);
            FrogportInfo tmp = nearbyFrogports.get(i);
            nearbyFrogports.set(i, nearbyFrogports.get(j));
            nearbyFrogports.set(j, tmp);
        }

        for (int i = 0; i < nearbyFrogports.size(); i++) {
            for (int j = i + 1; j < nearbyFrogports.size(); j++) {
                FrogportInfo a = nearbyFrogports.get(i);
                FrogportInfo b = nearbyFrogports.get(j);

                // The squared distance is rooted before comparing with the radius; offsets of (3,
                // 4, 0) give 5.0, which is still allowed.
                double dist = Math.sqrt(a.pos.m_123331_(b.pos));
                if (dist > PAIR_RADIUS) continue;

                if (activeConvoFrogports.contains(a.pos.m_121878_()) || activeConvoFrogports.contains(b.pos.m_121878_())) continue;

                if (rand.m_188500_() > CONVO_CHANCE) continue;

                startConversation(level, a, b, rand, now, player.m_36316_().getName());
                return;
            }
        }
    }

    /**
     * Tries four kinds of conversation in order. First, maestro with devil, at 80% when both are
     * present. Second, maestro about the devil, at 30% when a maestro meets a non-devil. Third,
     * one devil line about its owner, at 20% when a devil is present and has an owner name.
     * Otherwise a normal topic is used. A branch that succeeds records the cooldown time, marks
     * both frogports busy and queues its lines; a failed roll falls through to the next branch.
     */
    private static void startConversation(ServerLevel level, FrogportInfo a, FrogportInfo b, net.minecraft.util.RandomSource rand, long now, String playerName) {
        boolean aMaestro = a.type.equals("maestro");
        boolean bMaestro = b.type.equals("maestro");
        boolean aDevil = a.type.equals("devil");
        boolean bDevil = b.type.equals("devil");

        boolean hasMaestro = aMaestro || bMaestro;
        boolean hasDevil = aDevil || bDevil;

        // Both flags hold only when one side is a maestro and the other a devil, so the ternaries
        // below assign each role correctly.
        if (hasMaestro && hasDevil && rand.m_188500_() < 0.8) {
            // Maestro + Devil conversation
            FrogportInfo maestro = aMaestro ? a : b;
            FrogportInfo devil = aMaestro ? b : a;

            int convoId = rand.m_188503_(5) + 1;
            int lineCount = 3;
            lastConvoTick = now;
            activeConvoFrogports.add(maestro.pos.m_121878_());
            activeConvoFrogports.add(devil.pos.m_121878_());

            for (int line = 1; line <= lineCount; line++) {
                String langKey = "convo.lanrolix.maestro_devil." + convoId + ".line" + line;
                // Odd lines go to the maestro and even lines to the devil: maestro, devil,
                // maestro.
                FrogportInfo speaker = (line % 2 == 1) ? maestro : devil;
                long dispatchTick = now + (long)(line - 1) * LINE_DELAY;
                scheduledLines.add(new ScheduledLine(dispatchTick, langKey, speaker.pos, speaker.type, maestro.pos.m_121878_(), devil.pos.m_121878_(), playerName, level));
            }
            return;
        }

        if (hasMaestro && !hasDevil && rand.m_188500_() < 0.3) {
            // Maestro talks about the devil; the lines change once any player has the devil advancement
            FrogportInfo maestro = aMaestro ? a : b;
            // The other side may be a second maestro, in which case a speaks first.
            FrogportInfo other = aMaestro ? b : a;

            int convoId = rand.m_188503_(3) + 1;
            int lineCount = 3;

            // Checks every online player's advancement progress on each call.
            boolean anyoneHasDevil = hasAnyPlayerDevilAdvancement(level);
            String topicKey = anyoneHasDevil ? "maestro_about_devil_seen" : "maestro_about_devil";

            lastConvoTick = now;
            activeConvoFrogports.add(maestro.pos.m_121878_());
            activeConvoFrogports.add(other.pos.m_121878_());

            for (int line = 1; line <= lineCount; line++) {
                String langKey = "convo.lanrolix." + topicKey + "." + convoId + ".line" + line;
                FrogportInfo speaker = (line % 2 == 1) ? maestro : other;
                long dispatchTick = now + (long)(line - 1) * LINE_DELAY;
                scheduledLines.add(new ScheduledLine(dispatchTick, langKey, speaker.pos, speaker.type, maestro.pos.m_121878_(), other.pos.m_121878_(), playerName, level));
            }
            return;
        }

        // A devil whose block entity has no owner name falls through to a normal conversation
        // without a further roll.
        if (hasDevil && rand.m_188500_() < 0.2) {
            FrogportInfo devilInfo = aDevil ? a : b;
            net.minecraft.world.level.block.entity.BlockEntity devilBE = level.m_7702_(devilInfo.pos);
            if (devilBE instanceof DevilFrogportBlockEntity devilEntity) {
                String ownerName = devilEntity.getOwnerName();
                if (ownerName != null && !ownerName.isEmpty()) {
                    int lineIdx = rand.m_188503_(3) + 1;
                    String langKey = "convo.lanrolix.devil.about_owner." + lineIdx;
                    lastConvoTick = now;
                    activeConvoFrogports.add(devilInfo.pos.m_121878_());
                    long otherPacked = (aDevil ? b : a).pos.m_121878_();
                    activeConvoFrogports.add(otherPacked);
                    // A single line due immediately, whose name slot carries the owner's name; the
                    // partner is marked busy although it never speaks.
                    scheduledLines.add(new ScheduledLine(now, langKey, devilInfo.pos, "devil", devilInfo.pos.m_121878_(), otherPacked, ownerName, level));
                    return;
                }
            }
        }

        // Normal conversation
        int topicIdx = rand.m_188503_(TOPICS.length);
        String topic = TOPICS[topicIdx];
        int convoId = rand.m_188503_(CONVOS_PER_TOPIC[topicIdx]) + 1;

        if (topic.equals("lore")) {
            Set<String> excluded = LORE_EXCLUSIONS.get(convoId);
            if (excluded != null && (excluded.contains(a.type) || excluded.contains(b.type))) {
                // Bounding the reroll by TOPICS.length - 1 leaves out the last topic, lore, so the
                // replacement is work or player and needs no second exclusion check.
                topicIdx = rand.m_188503_(TOPICS.length - 1);
                topic = TOPICS[topicIdx];
                convoId = rand.m_188503_(CONVOS_PER_TOPIC[topicIdx]) + 1;
            }
        }

        String topicKey = topic;
        // convoId is 1-based; lore conversation 3 reads LINE_COUNTS[2][2] = 4 lines.
        int lineCount = LINE_COUNTS[topicIdx][convoId - 1];

        // Lore 1 and 4 switch to the lore_seen keys, always 3 lines long, once any online player
        // has the devil advancement.
        if (topic.equals("lore") && (convoId == 1 || convoId == 4)) {
            boolean anyoneHasDevil = hasAnyPlayerDevilAdvancement(level);
            if (anyoneHasDevil) {
                topicKey = "lore_seen";
                lineCount = 3;
            }
        }

        lastConvoTick = now;
        activeConvoFrogports.add(a.pos.m_121878_());
        activeConvoFrogports.add(b.pos.m_121878_());

        for (int line = 1; line <= lineCount; line++) {
            String langKey = "convo.lanrolix." + topicKey + "." + convoId + ".line" + line;
            // Odd lines come from a and even lines from b, so a 4-line lore conversation ends on
            // b's second line.
            FrogportInfo speaker = (line % 2 == 1) ? a : b;
            long dispatchTick = now + (long)(line - 1) * LINE_DELAY;
            scheduledLines.add(new ScheduledLine(dispatchTick, langKey, speaker.pos, speaker.type, a.pos.m_121878_(), b.pos.m_121878_(), playerName, level));
        }
    }

    /**
     * True only if the devil_frogport advancement is loaded and at least one online player on the
     * server has completed it.
     */
    private static boolean hasAnyPlayerDevilAdvancement(ServerLevel level) {
        var advId = new ResourceLocation("lanrolix", "devil_frogport");
        net.minecraft.server.ServerAdvancementManager advancements = level.m_7654_().m_129889_();
        var adv = advancements.m_136041_(advId);
        if (adv == null) return false;
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            var progress = p.m_8960_().m_135996_(adv);
            if (progress.m_8193_()) return true;
        }
        return false;
    }

    /**
     * Positions stay reported as busy until the whole queue drains, not just their own
     * conversation.
     */
    public static boolean isFrogportInConversation(net.minecraft.core.BlockPos pos) {
        return activeConvoFrogports.contains(pos.m_121878_());
    }

    /**
     * Forces a conversation near the player. It uses the closest pair in the cube and ignores the
     * pair radius, cooldown, busy set and chance roll, then reports the outcome in chat.
     * startConversation still picks the branch at random and updates the shared cooldown.
     */
    public static void triggerConversation(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        net.minecraft.core.BlockPos playerPos = player.m_20183_();

        List<FrogportInfo> nearby = new ArrayList<>();
        for (int x = -PLAYER_RADIUS; x <= PLAYER_RADIUS; x++) {
            for (int y = -PLAYER_RADIUS; y <= PLAYER_RADIUS; y++) {
                for (int z = -PLAYER_RADIUS; z <= PLAYER_RADIUS; z++) {
                    net.minecraft.core.BlockPos bp = playerPos.m_7918_(x, y, z);
                    net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(bp);
                    String type = getFrogportType(be);
                    if (type != null) {
                        nearby.add(new FrogportInfo(bp, type));
                    }
                }
            }
        }

        if (nearby.size() < 2) {
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§cNeed at least 2 frogports within 16 blocks!"));
            return;
        }

        // With at least two entries, the first pair always beats MAX_VALUE, so bestA and bestB end
        // up non-null; the strict comparison keeps the earlier pair on ties.
        FrogportInfo bestA = null, bestB = null;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < nearby.size(); i++) {
            for (int j = i + 1; j < nearby.size(); j++) {
                double d = Math.sqrt(nearby.get(i).pos.m_123331_(nearby.get(j).pos));
                if (d < bestDist) {
                    bestDist = d;
                    bestA = nearby.get(i);
                    bestB = nearby.get(j);
                }
            }
        }

        startConversation(level, bestA, bestB, level.f_46441_, level.m_46467_(), player.m_36316_().getName());
        player.m_213846_(net.minecraft.network.chat.Component.m_237113_("§aConversation started between " + bestA.type + " and " + bestB.type + "!"));
    }

    /**
     * The checks run in this order and the first match wins; null means the block entity is not a
     * frogport and the scans skip it.
     */
    private static String getFrogportType(net.minecraft.world.level.block.entity.BlockEntity be) {
        if (be instanceof DevilFrogportBlockEntity) return "devil";
        if (be instanceof MaestroFrogportBlockEntity) return "maestro";
        if (be instanceof DoubleFrogportBlockEntity) return "double";
        if (be instanceof LanrolixFrogportBlockEntity) return "lanrolix";
        if (be instanceof com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity) return "default";
        return null;
    }

    /**
     * The type string drives branch selection, lore exclusions and the speaker type sent in each
     * packet.
     */
    private static class FrogportInfo {
        final net.minecraft.core.BlockPos pos;
        final String type;
        FrogportInfo(net.minecraft.core.BlockPos pos, String type) {
            this.pos = pos;
            this.type = type;
        }
    }
}
