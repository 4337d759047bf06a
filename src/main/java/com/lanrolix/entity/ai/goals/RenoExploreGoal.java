/*
 * Makes RenoEntity wander in the EXPLORING state through a chain of waypoints, biased toward its
 * town when it has one and away from positions hasVisited reports. The goal starts only once
 * navigation is done and isThinking is false, and it lasts until the state changes or
 * explorationTimer, 300 plus m_188503_(600), runs out. Each m_8037_ call counts down a pause, or
 * rolls small chances to scan for notable blocks or ore, or, once navigation finishes, records the
 * reached waypoint and then pauses or picks the next one. Spotting ore switches the state to
 * MINING, which ends the goal.
 */
package com.lanrolix.entity.ai.goals;

import com.lanrolix.entity.RenoEntity;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class RenoExploreGoal extends Goal {
    
    private final RenoEntity reno;
    /**
     * Last waypoint handed to navigation; compared on arrival to decide whether it was reached.
     */
    private BlockPos targetPos;
    private int explorationTimer;
    
    private int pauseTimer = 0;
    /**
     * While isPaused, m_8037_ only counts pauseTimer down, then picks a fresh waypoint.
     */
    private boolean isPaused = false;
    /**
     * Waypoints reached in this run; each one raises the chance of pausing at the next arrival.
     */
    private int waypointCount = 0;
    
    /**
     * Blocks whose discovery triggers a surprise pause.
     */
    private static final Set<Block> INTERESTING_BLOCKS = Set.of(
        Blocks.f_50087_, Blocks.f_50091_, Blocks.f_50094_, Blocks.f_50201_,
        Blocks.f_50322_, Blocks.f_50273_, Blocks.f_50090_, Blocks.f_50268_,
        Blocks.f_50074_, Blocks.f_152542_, Blocks.f_271115_
    );

    public RenoExploreGoal(RenoEntity reno) {
        this.reno = reno;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return reno.getCurrentState() == RenoEntity.RenoState.EXPLORING 
               && reno.m_21573_().m_26571_()
               && !reno.isThinking();
    }

    @Override
    public void m_8056_() {
        pickNewTarget();
        explorationTimer = 300 + reno.m_217043_().m_188503_(600);
        waypointCount = 0;
        reno.recordAction("exploring");
    }

    @Override
    public boolean m_8045_() {
        return reno.getCurrentState() == RenoEntity.RenoState.EXPLORING && explorationTimer > 0;
    }

    @Override
    public void m_8037_() {
        // Counted on every call, pauses included, so long pauses use up exploration time.
        explorationTimer--;
        
        if (isPaused) {
            pauseTimer--;
            if (pauseTimer <= 0) {
                isPaused = false;
                pickNewTarget();
            }
            return;
        }

        // About 1% of calls scan for a block in INTERESTING_BLOCKS; a hit shows surprise and
        // pauses for 40 plus m_188503_(60) calls.
        if (reno.m_217043_().m_188501_() < 0.01f) {
            BlockPos interesting = findInterestingBlockNearby();
            if (interesting != null) {
                reno.showSurprise(interesting, 40 + reno.m_217043_().m_188503_(40));
                isPaused = true;
                pauseTimer = 40 + reno.m_217043_().m_188503_(60);
                reno.addExcitement(0.15f);
                reno.recordAction("found_interesting");
                return;
            }
        }

        // About 2% of calls scan for ore; finding some sets MINING, so m_8045_ fails on its next
        // check and the goal ends.
        if (reno.m_217043_().m_188501_() < 0.02f) {
            BlockPos ore = findNearbyOre();
            if (ore != null) {
                reno.showSurprise(ore, 30);
                reno.addExcitement(0.25f);
                reno.setCurrentState(RenoEntity.RenoState.MINING);
                reno.recordAction("spotted_ore_while_exploring");
                return;
            }
        }

        if (reno.m_21573_().m_26571_()) {
            // A finished path within 4.0 of targetPos counts as an arrival; a finished path
            // elsewhere fell short, so a new waypoint is picked without recording a visit.
            if (targetPos != null && reno.m_20183_().m_123314_(targetPos, 4.0)) {
                reno.recordVisit(targetPos);
                waypointCount++;
                
                // Pause chance grows by 0.05 per waypoint and caps at 0.6: 1 waypoint gives 0.25,
                // 4 give 0.4, and 8 or more give 0.6.
                float pauseChance = Math.min(0.6f, 0.2f + (waypointCount * 0.05f));
                if (reno.m_217043_().m_188501_() < pauseChance) {
                    isPaused = true;
                    pauseTimer = 20 + reno.m_217043_().m_188503_(100);
                    reno.recordAction("explore_pause");
                } else {
                    pickNewTarget();
                }
            } else {
                pickNewTarget();
            }
        }
    }

private void pickNewTarget() {
        Level level = reno.m_9236_();
        BlockPos townCenter = reno.getTownCenter();
        int townRadius = reno.getTownRadius();
        
        // Up to 15 random candidates are tried; the first on acceptable, unvisited ground becomes
        // the waypoint and returns at once.
        for (int attempt = 0; attempt < 15; attempt++) {
            int dx, dz;
            
            if (townCenter != null && reno.m_217043_().m_188501_() < 0.7f) {
                // Bias toward town expansion
                int r = Math.max(10, townRadius);
                // dx is the offset from the entity to the town centre plus a random spread between
                // -r and r, so candidates cluster around the town wherever the entity is; r is at
                // least 10, so a town radius of 6 still spreads ±10.
                dx = (townCenter.m_123341_() - reno.m_20183_().m_123341_()) + reno.m_217043_().m_216332_(-r, r);
                dz = (townCenter.m_123343_() - reno.m_20183_().m_123343_()) + reno.m_217043_().m_216332_(-r, r);
            } else {
                // Otherwise a local hop: 30% of the time up to 25 blocks on each axis, else up to
                // 12.
                int range = reno.m_217043_().m_188501_() < 0.3f ? 25 : 12;
                dx = reno.m_217043_().m_216332_(-range, range);
                dz = reno.m_217043_().m_216332_(-range, range);
            }
            
            BlockPos candidate = reno.m_20183_().m_7918_(dx, 0, dz);
            // Y comes from the heightmap at that column, so the candidate sits on top of the
            // terrain.
            candidate = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, candidate);
            
            BlockState ground = level.m_8055_(candidate.m_7495_());
            
            // Rejects candidates whose supporting block passes the m_60795_ check or is either of
            // the two excluded blocks, then any position hasVisited already knows.
            if (!ground.m_60795_() && ground.m_60734_() != Blocks.f_49990_ && ground.m_60734_() != Blocks.f_49991_) {
                if (!reno.hasVisited(candidate)) {
                    this.targetPos = candidate;
                    
                    double distSq = reno.m_20183_().m_123331_(candidate);
                    // A distSq above 250, about 15.8 blocks, raises speed to 1.3.
                    double speed = distSq > 250 ? 1.3 : 1.0;
                    
                    reno.m_21573_().m_26519_(candidate.m_123341_() + 0.5, candidate.m_123342_(), candidate.m_123343_() + 0.5, speed);
                    return;
                }
            }
        }
        
        // Fallback after 15 rejects: a spot within 10 on each axis at the entity's own y, with no
        // heightmap, ground or visited checks.
        int dx = reno.m_217043_().m_216332_(-10, 10);
        int dz = reno.m_217043_().m_216332_(-10, 10);
        this.targetPos = reno.m_20183_().m_7918_(dx, 0, dz);
        reno.m_21573_().m_26519_(targetPos.m_123341_() + 0.5, targetPos.m_123342_(), targetPos.m_123343_() + 0.5, 1.0);
    }

    private BlockPos findInterestingBlockNearby() {
        BlockPos center = reno.m_20183_();
        int radius = 6;
        
        // Scans a 13 × 5 × 13 box (845 positions) and returns the first match in x, then y, then z
        // order, which is not necessarily the closest.
        for (int x = -radius; x <= radius; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    Block block = reno.m_9236_().m_8055_(pos).m_60734_();
                    
                    if (INTERESTING_BLOCKS.contains(block)) {
                        return pos;
                    }
                }
            }
        }
        return null;
    }
    
    private BlockPos findNearbyOre() {
        BlockPos center = reno.m_20183_();
        int radius = 5;
        
        // Covers 11 × 6 × 11 positions, three below to two above, returning the first block
        // carrying any of the five tags in loop order.
        for (int x = -radius; x <= radius; x++) {
            for (int y = -3; y <= 2; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = reno.m_9236_().m_8055_(pos);
                    
                    if (state.m_204336_(BlockTags.f_144262_) || 
                        state.m_204336_(BlockTags.f_144258_) ||
                        state.m_204336_(BlockTags.f_144264_) ||
                        state.m_204336_(BlockTags.f_13043_) ||
                        state.m_204336_(BlockTags.f_144259_)) {
                        return pos;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void m_8041_() {
        this.targetPos = null;
    }
}
