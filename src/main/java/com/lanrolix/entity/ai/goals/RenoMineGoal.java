/*
 * Drives Reno through a mining loop: find an ore in range, pause while looking at it, walk close,
 * break it over many calls while sending crack stages, then chain to the next ore. m_8036_ and
 * m_8056_ both scan with findNearbyOre, and m_8056_ sets the opening pause. Each m_8037_ call
 * passes through the thinking, approach and breaking phases in that order, keyed on
 * thinkBeforeMining, distance and isBreaking. Setting targetOre to null or leaving the MINING
 * state makes m_8045_ end the goal, and m_8041_ clears any crack overlay left on targetOre.
 */
package com.lanrolix.entity.ai.goals;

import com.lanrolix.entity.RenoEntity;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Mining AI for Reno, with Reno's personality:
 * - Mines with pauses, surprised expressions when finding valuable ore
 * - Gets excited about priority ores
 * - Can get sidetracked by a better ore nearby
 */
public class RenoMineGoal extends Goal {
    private final RenoEntity reno;
    /**
     * breakProgress counts the calls spent breaking targetOre against breakTotalTicks. isBreaking
     * marks that breakTotalTicks was computed for the current target, and blocksMinedInSession
     * drives the longer pauses.
     */
    private BlockPos targetOre = null;
    private int breakProgress = 0;
    private int breakTotalTicks = 0;
    private int thinkBeforeMining = 0;
    private boolean isBreaking = false;
    private int blocksMinedInSession = 0;
    private int swingTickCounter = 0;

    // Blocks Reno can mine
    private static final Set<Block> MINEABLE_ORES = Set.of(
            Blocks.f_49997_, Blocks.f_152469_,
            Blocks.f_49996_, Blocks.f_152468_,
            Blocks.f_152505_, Blocks.f_152506_,
            Blocks.f_49995_, Blocks.f_152467_,
            Blocks.f_50089_, Blocks.f_152474_,
            Blocks.f_50059_, Blocks.f_152472_,
            Blocks.f_50173_, Blocks.f_152473_,
            Blocks.f_50264_, Blocks.f_152479_,
            Blocks.f_50069_, Blocks.f_50652_
    );

    // Valuable ores that make Reno excited when found
    private static final Set<Block> PRIORITY_ORES = Set.of(
            Blocks.f_50089_, Blocks.f_152474_,
            Blocks.f_50264_, Blocks.f_152479_,
            Blocks.f_49995_, Blocks.f_152467_
    );

    public RenoMineGoal(RenoEntity reno) {
        this.reno = reno;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (reno.getCurrentState() != RenoEntity.RenoState.MINING) return false;
        if (reno.isThinking()) return false;
        return findNearbyOre() != null;
    }

    @Override
    public void m_8056_() {
        targetOre = findNearbyOre();
        // If the ore vanished between the check and this call, targetOre stays null and m_8045_
        // ends the goal without starting it.
        if (targetOre == null) return;

        isBreaking = false;
        breakProgress = 0;
        blocksMinedInSession = 0;
        swingTickCounter = 0;
        // Reno pauses before starting to mine - he's thinking about it
        thinkBeforeMining = 15 + reno.m_217043_().m_188503_(35);

        reno.recordAction("mining_start");
        reno.showSurprise(targetOre, 20 + reno.m_217043_().m_188503_(20));
        reno.addExcitement(0.1f);
    }

    @Override
    public boolean m_8045_() {
        if (targetOre == null) return false;
        if (reno.getCurrentState() != RenoEntity.RenoState.MINING) return false;
        BlockState state = reno.m_9236_().m_8055_(targetOre);
        return !state.m_60795_();
    }

    @Override
    public void m_8037_() {
        if (targetOre == null) return;

        // Thinking phase before starting to mine a block
        if (thinkBeforeMining > 0) {
            thinkBeforeMining--;
            reno.m_21563_().m_24950_(
                    targetOre.m_123341_() + 0.5, targetOre.m_123342_() + 0.5, targetOre.m_123343_() + 0.5, 20f, 20f);
            // The cancel chance is tried only on the call that brings the counter to 3, so a pause
            // set to 3 or less never cancels.
            if (thinkBeforeMining == 3 && reno.m_217043_().m_188501_() < 0.1f) {
                targetOre = null;
                reno.setCurrentState(RenoEntity.RenoState.IDLE);
                reno.recordAction("mining_cancel");
            }
            return;
        }

        // Navigate to ore
        double distSq = reno.m_20275_(targetOre.m_123341_() + 0.5, targetOre.m_123342_() + 0.5, targetOre.m_123343_() + 0.5);
        // Until Reno is within the threshold, each call re-issues the path and the look, then
        // returns before any break logic runs.
        if (distSq > 5.0) {
            reno.m_21573_().m_26519_(
                    targetOre.m_123341_() + 0.5, targetOre.m_123342_(), targetOre.m_123343_() + 0.5, 1.0);
            reno.m_21563_().m_24950_(
                    targetOre.m_123341_() + 0.5, targetOre.m_123342_() + 0.5, targetOre.m_123343_() + 0.5, 15f, 15f);
            return;
        }

        // Close enough - stop and look at ore
        reno.m_21573_().m_26573_();
        reno.m_21563_().m_24950_(
                targetOre.m_123341_() + 0.5, targetOre.m_123342_() + 0.5, targetOre.m_123343_() + 0.5, 30f, 30f);

        // Check if mining is approved
        if (!reno.canModifyBlockAt(targetOre)) return;

        // Start breaking
        if (!isBreaking) {
            // Break time is computed once per target; switching to a new target clears isBreaking
            // so that the time is recomputed.
            isBreaking = true;
            BlockState state = reno.m_9236_().m_8055_(targetOre);
            breakTotalTicks = calculateBreakTime(state);
            breakProgress = 0;
            swingTickCounter = 0;
        }

        breakProgress++;

        // Swing arm periodically
        swingTickCounter++;
        // The interval is redrawn on each call from 4 plus m_188503_(3), so a swing fires once the
        // counter reaches whichever value comes up.
        int swingInterval = 4 + reno.m_217043_().m_188503_(3);
        if (swingTickCounter >= swingInterval) {
            reno.m_6674_(InteractionHand.MAIN_HAND);
            swingTickCounter = 0;
        }

        // Show crack progress
        if (reno.m_9236_() instanceof ServerLevel serverLevel) {
            // The stage is the fraction done times ten, capped at 9. With breakTotalTicks 55 and
            // breakProgress 28, 28/55 is about 0.51, so the stage is 5.
            int stage = (int) ((breakProgress / (float) breakTotalTicks) * 10);
            serverLevel.m_6801_(reno.m_19879_(), targetOre, Math.min(stage, 9));
        }

        // Check for better ore periodically
        if (breakProgress % 20 == 0 && reno.m_217043_().m_188501_() < 0.05f) {
            BlockPos better = findBetterOre();
            if (better != null && !better.equals(targetOre)) {
                if (reno.m_9236_() instanceof ServerLevel sl) {
                    sl.m_6801_(reno.m_19879_(), targetOre, -1);
                }
                targetOre = better;
                isBreaking = false;
                breakProgress = 0;
                thinkBeforeMining = 10 + reno.m_217043_().m_188503_(15); // Quick look before switching
                reno.showSurprise(better, 25);
                reno.addExcitement(0.2f);
                reno.recordAction("mining_switch_better");
                return;
            }
        }

        // Block broken!
        if (breakProgress >= breakTotalTicks) {
            // The block is broken only on a ServerLevel, but the counters below advance either
            // way.
            if (reno.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_46953_(targetOre, true, reno);
                serverLevel.m_6801_(reno.m_19879_(), targetOre, -1);
            }
            blocksMinedInSession++;
            reno.recordAction("mined_block");
            reno.addExcitement(0.05f);

            // Find next ore
            targetOre = findNearbyOre();
            if (targetOre != null) {
                isBreaking = false;
                breakProgress = 0;
                // A short pause precedes each next ore. When blocksMinedInSession divides evenly
                // by 5 plus m_188503_(3), the pause is lengthened instead; for example, the 5th
                // block with a modulus of 5 gives a remainder of 0.
                thinkBeforeMining = 3 + reno.m_217043_().m_188503_(12);

                // Periodic longer breaks
                if (blocksMinedInSession % (5 + reno.m_217043_().m_188503_(3)) == 0) {
                    thinkBeforeMining = 30 + reno.m_217043_().m_188503_(60); // 1.5-4.5 sec break
                    reno.recordAction("mining_break");
                }
            } else {
                // Setting IDLE makes m_8045_ end the goal on its next check.
                reno.setCurrentState(RenoEntity.RenoState.IDLE);
            }
        }
    }

    @Override
    public void m_8041_() {
        // The -1 stage removes the crack overlay for Reno's id at targetOre, so an interrupted
        // break leaves no stage drawn.
        if (targetOre != null && reno.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_6801_(reno.m_19879_(), targetOre, -1);
        }
        targetOre = null;
        isBreaking = false;
    }

    /**
     * Scans a 17 by 9 by 17 box around Reno, 2601 positions, for blocks in MINEABLE_ORES or in any
     * of the five tags. A PRIORITY_ORES block always replaces a non-priority pick, and a
     * non-priority block never replaces a priority pick. Within the same class the smaller dist
     * wins, and ties keep the first block found in x, y, z order. So a priority ore at dist 50
     * beats a plain ore at dist 1. Returns null when nothing matches.
     */
    private BlockPos findNearbyOre() {
        Level level = reno.m_9236_();
        BlockPos center = reno.m_20183_();
        int radius = 8;

        BlockPos closest = null;
        double closestDist = Double.MAX_VALUE;
        boolean closestIsPriority = false;

        for (int x = -radius; x <= radius; x++) {
            for (int y = -4; y <= 4; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    Block block = state.m_60734_();

                    if (MINEABLE_ORES.contains(block) || state.m_204336_(BlockTags.f_144262_)
                            || state.m_204336_(BlockTags.f_144258_) || state.m_204336_(BlockTags.f_144264_)
                            || state.m_204336_(BlockTags.f_13043_) || state.m_204336_(BlockTags.f_144259_)) {
                        double dist = center.m_123331_(pos);
                        boolean isPriority = PRIORITY_ORES.contains(block);

                        if (isPriority && !closestIsPriority) {
                            closest = pos;
                            closestDist = dist;
                            closestIsPriority = true;
                        } else if (isPriority == closestIsPriority && dist < closestDist) {
                            closest = pos;
                            closestDist = dist;
                            closestIsPriority = isPriority;
                        }
                    }
                }
            }
        }
        return closest;
    }

    /**
     * Scans a 13 by 7 by 13 box, skipping targetOre, and returns the first PRIORITY_ORES block in
     * x, y, z order rather than the nearest one, or null if there is none.
     */
    private BlockPos findBetterOre() {
        Level level = reno.m_9236_();
        BlockPos center = reno.m_20183_();
        int radius = 6;

        for (int x = -radius; x <= radius; x++) {
            for (int y = -3; y <= 3; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    if (pos.equals(targetOre)) continue;
                    Block block = level.m_8055_(pos).m_60734_();
                    if (PRIORITY_ORES.contains(block)) return pos;
                }
            }
        }
        return null;
    }

    /**
     * Hardness at or below zero gives a flat 20 calls. Otherwise the result is hardness times 15,
     * plus 10, plus m_188503_(10), so hardness 3.0 gives 55 plus that draw.
     */
    private int calculateBreakTime(BlockState state) {
        float hardness = state.m_60800_(reno.m_9236_(), targetOre);
        if (hardness <= 0) return 20;
        return (int) (hardness * 15) + 10 + reno.m_217043_().m_188503_(10);
    }
}
