/*
 * Answers an empty client request with a snapshot of that player's quest progress, sent back as an
 * S2CQuestDataPacket. Ownership flags combine inventory checks with stored booleans, completion
 * flags come from persistent data, and countdowns are worked out from stored deadlines against the
 * level's current time. While the protect or boost quest is active, it scans nearby blocks and may
 * start, clear or finish those quests' timers in persistent data before replying. So the reply can
 * already show a quest finished by this very request.
 */
package com.lanrolix.network;

import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllItems;
import com.lanrolix.events.FrogportGreetingHandler;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class C2SRequestQuestDataPacket {

    public C2SRequestQuestDataPacket() {
    }

    /**
     * The request carries no fields, so encode writes nothing and decode just builds a new
     * instance.
     */
    public static void encode(C2SRequestQuestDataPacket msg, FriendlyByteBuf buf) {
    }

    public static C2SRequestQuestDataPacket decode(FriendlyByteBuf buf) {
        return new C2SRequestQuestDataPacket();
    }

    public static void handle(C2SRequestQuestDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null)
                return;

            Inventory inv = player.m_150109_();
            CompoundTag data = player.getPersistentData();

            // Each has-flag starts from an inventory check against one item or block item.
            boolean hasBronze = inv.m_36063_(new ItemStack(AllItems.BRONZE_INGOT.get()));
            boolean hasLanrolix = inv.m_36063_(new ItemStack(AllItems.LANROLIX_INGOT.get()));
            boolean hasWrench = inv.m_36063_(new ItemStack(AllItems.LANROLIX_WRENCH.get()));
            boolean hasAccel = inv.m_36063_(new ItemStack(AllBlocks.TRAIN_ACCELERATION_BLOCK.get()));
            boolean hasVault = inv.m_36063_(new ItemStack(AllBlocks.LANROLIX_VAULT.get()));
            boolean hasCopper = inv.m_36063_(new ItemStack(Items.f_151052_));
            boolean hasMaestro = inv.m_36063_(new ItemStack(AllBlocks.MAESTRO_FROGPORT.get()));
            boolean hasLanrolixFrog = inv.m_36063_(new ItemStack(AllBlocks.LANROLIX_FROGPORT.get()));
            boolean hasDoubleFrog = inv.m_36063_(new ItemStack(AllBlocks.DOUBLE_LANROLIX_FROGPORT.get()));
            boolean hasDevil = inv.m_36063_(new ItemStack(AllBlocks.DEVIL_FROGPORT.get()));

            // Each flag is ORed with a stored boolean under its own key, so either the inventory
            // or the saved data can make it true.
            hasBronze = hasBronze || data.m_128471_("lanrolix_quest_bronze");
            hasLanrolix = hasLanrolix || data.m_128471_("lanrolix_seen_ingot");
            hasWrench = hasWrench || data.m_128471_("lanrolix_seen_wrench");
            hasAccel = hasAccel || data.m_128471_("lanrolix_seen_accelerator");
            hasVault = hasVault || data.m_128471_("lanrolix_seen_vault");
            hasCopper = hasCopper || data.m_128471_("lanrolix_quest_copper");
            hasMaestro = hasMaestro || data.m_128471_("lanrolix_seen_maestro_frogport");
            hasLanrolixFrog = hasLanrolixFrog || data.m_128471_("lanrolix_quest_lanrolix_frog");
            hasDoubleFrog = hasDoubleFrog || data.m_128471_("lanrolix_quest_double_frog");
            hasDevil = hasDevil || data.m_128471_("lanrolix_seen_devil_frogport");

            // These completion and reward flags come only from stored data, with no inventory
            // check.
            boolean devilDialog2 = data.m_128471_("lanrolix_devil_dialog2_done");
            boolean vaultHoarder = data.m_128471_("lanrolix_ee_vault_hoarder");
            boolean devilProtect = data.m_128471_("lanrolix_devil_protect_done");
            boolean devilRewardGiven = data.m_128471_("lanrolix_devil_reward_given");
            
            // Maestro Quests State
            boolean maestroQuest = data.m_128471_("lanrolix_maestro_quest_done");
            boolean maestroBoost = data.m_128471_("lanrolix_maestro_boost_done");
            boolean maestroRewardGiven = data.m_128471_("lanrolix_maestro_reward_given");
            
            // Compute timer remaining
            long timerRemaining = -1;
            // Stays -1 when no devil talk deadline is stored or the second dialog is done.
            // Otherwise it holds the ticks left, clamped at zero: a deadline of 12000 read at time
            // 11500 gives 500, and read at 13000 gives 0.
            if (data.m_128441_("lanrolix_devil_talk_timer") && !devilDialog2) {
                long triggerAt = data.m_128454_("lanrolix_devil_talk_timer");
                timerRemaining = Math.max(0, triggerAt - player.m_9236_().m_46467_());
            }

            // Compute Maestro quest timer remaining
            long maestroQuestTimer = -1;
            // Same rule for the Maestro quest deadline, which is skipped once that quest is done.
            if (data.m_128441_("lanrolix_maestro_quest_timer") && !maestroQuest) {
                long triggerAt = data.m_128454_("lanrolix_maestro_quest_timer");
                maestroQuestTimer = Math.max(0, triggerAt - player.m_9236_().m_46467_());
            }

            // Compute Devil Protect quest state and detailed timer
            int devilProtectCount = 0;
            // A count of 0 and a timer of -1 are sent when the quest is not active or no devil
            // frogport is found nearby.
            long devilProtectTimer = -1;
            if (devilDialog2 && !devilProtect) {
                Level level = player.m_9236_();
                BlockPos pPos = player.m_20183_();
                BlockPos devilPos = null;
                // Searches a 65×33×65 box around the player, up to 139,425 block lookups, for a
                // devil frogport. The breaks at each loop level stop at the first match, so with
                // several in range the dx, dy, dz scan order decides which one is used.
                for (int dx = -32; dx <= 32; dx++) {
                    for (int dy = -16; dy <= 16; dy++) {
                        for (int dz = -32; dz <= 32; dz++) {
                            BlockPos checkPos = pPos.m_7918_(dx, dy, dz);
                            if (level.m_8055_(checkPos).m_60734_() == AllBlocks.DEVIL_FROGPORT.get()) {
                                devilPos = checkPos;
                                break;
                            }
                        }
                        if (devilPos != null) break;
                    }
                    if (devilPos != null) break;
                }
                if (devilPos != null) {
                    Set<BlockPos> frogportBlocks = new HashSet<>();
                    // Looks at the 21×21×21 cube around the found devil frogport, skipping its own
                    // position, and collects every Lanrolix, double Lanrolix or Maestro frogport.
                    for (int dx = -10; dx <= 10; dx++) {
                        for (int dy = -10; dy <= 10; dy++) {
                            for (int dz = -10; dz <= 10; dz++) {
                                BlockPos checkPos = devilPos.m_7918_(dx, dy, dz);
                                if (!checkPos.equals(devilPos)) {
                                    Block b = level.m_8055_(checkPos).m_60734_();
                                    if (b == AllBlocks.LANROLIX_FROGPORT.get() || b == AllBlocks.DOUBLE_LANROLIX_FROGPORT.get() || b == AllBlocks.MAESTRO_FROGPORT.get()) {
                                        frogportBlocks.add(checkPos);
                                    }
                                }
                            }
                        }
                    }
                    // The count is capped at 5 for the reply; reaching five is the condition that
                    // drives the timer.
                    devilProtectCount = Math.min(frogportBlocks.size(), 5);
                    if (devilProtectCount >= 5) {
                        // The deadline is written only the first time five are present, as now
                        // plus 24000. Later requests reuse it, so the countdown keeps running: set
                        // at 100000, it ends at 124000, and a request at 130000 gets 0 and stores
                        // the done flag.
                        if (!data.m_128441_("lanrolix_devil_protect_timer")) {
                            data.m_128356_("lanrolix_devil_protect_timer", level.m_46467_() + 24000L);
                        }
                        long protectEnd = data.m_128454_("lanrolix_devil_protect_timer");
                        devilProtectTimer = Math.max(0L, protectEnd - level.m_46467_());
                        if (devilProtectTimer <= 0) {
                            // devilProtect is updated too, so this reply already reports the quest
                            // as complete.
                            data.m_128379_("lanrolix_devil_protect_done", true);
                            devilProtect = true;
                        }
                    } else {
                        // Falling below five deletes the deadline, so the next time five are
                        // present the countdown starts again from a full 24000. If no devil
                        // frogport is found at all, the stored deadline is left untouched.
                        data.m_128473_("lanrolix_devil_protect_timer");
                    }
                }
            }

            // Compute Maestro Boost quest state and detailed timer
            int maestroBoostCount = 0;
            long maestroBoostTimer = -1;
            // Mirrors the devil protect logic but centres on the Maestro frogport. It counts
            // Lanrolix, double Lanrolix and devil frogports around it and keeps its own deadline
            // key.
            if (maestroQuest && !maestroBoost) {
                Level level = player.m_9236_();
                BlockPos pPos = player.m_20183_();
                BlockPos maestroPos = null;
                for (int dx = -32; dx <= 32; dx++) {
                    for (int dy = -16; dy <= 16; dy++) {
                        for (int dz = -32; dz <= 32; dz++) {
                            BlockPos checkPos = pPos.m_7918_(dx, dy, dz);
                            if (level.m_8055_(checkPos).m_60734_() == AllBlocks.MAESTRO_FROGPORT.get()) {
                                maestroPos = checkPos;
                                break;
                            }
                        }
                        if (maestroPos != null) break;
                    }
                    if (maestroPos != null) break;
                }
                if (maestroPos != null) {
                    Set<BlockPos> frogportBlocks = new HashSet<>();
                    for (int dx = -10; dx <= 10; dx++) {
                        for (int dy = -10; dy <= 10; dy++) {
                            for (int dz = -10; dz <= 10; dz++) {
                                BlockPos checkPos = maestroPos.m_7918_(dx, dy, dz);
                                if (!checkPos.equals(maestroPos)) {
                                    Block b = level.m_8055_(checkPos).m_60734_();
                                    if (b == AllBlocks.LANROLIX_FROGPORT.get() || b == AllBlocks.DOUBLE_LANROLIX_FROGPORT.get() || b == AllBlocks.DEVIL_FROGPORT.get()) {
                                        frogportBlocks.add(checkPos);
                                    }
                                }
                            }
                        }
                    }
                    maestroBoostCount = Math.min(frogportBlocks.size(), 5);
                    if (maestroBoostCount >= 5) {
                        if (!data.m_128441_("lanrolix_maestro_boost_timer")) {
                            data.m_128356_("lanrolix_maestro_boost_timer", level.m_46467_() + 24000L);
                        }
                        long boostEnd = data.m_128454_("lanrolix_maestro_boost_timer");
                        maestroBoostTimer = Math.max(0L, boostEnd - level.m_46467_());
                        if (maestroBoostTimer <= 0) {
                            data.m_128379_("lanrolix_maestro_boost_done", true);
                            maestroBoost = true;
                        }
                    } else {
                        data.m_128473_("lanrolix_maestro_boost_timer");
                    }
                }
            }
            
            // Affinity values for both frogports are read through FrogportGreetingHandler by name.
            int devilAffinity = FrogportGreetingHandler.getAffinity(player, "devil");
            int maestroAffinity = FrogportGreetingHandler.getAffinity(player, "maestro");

            // The reply goes only to the requesting player, and its arguments must stay in the
            // order the S2CQuestDataPacket constructor expects.
            LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                    new S2CQuestDataPacket(hasBronze, hasLanrolix, hasWrench, hasAccel, hasVault, hasCopper, hasMaestro, hasLanrolixFrog, hasDoubleFrog, hasDevil, devilDialog2, vaultHoarder, devilProtect, devilRewardGiven, maestroQuest, maestroBoost, maestroRewardGiven, timerRemaining, devilProtectTimer, maestroQuestTimer, maestroBoostTimer, devilAffinity, maestroAffinity, devilProtectCount, maestroBoostCount));
        });
        // Marked handled right away, while the queued work still runs later on the server thread.
        ctx.get().setPacketHandled(true);
    }
}
