package com.lanrolix.entity.ai.goals;

import com.lanrolix.entity.RenoEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Moves the entity toward the nearest player, or toward its owner in dungeon mode, and keeps it
 * beside and slightly behind that player rather than directly on top of them.
 */
public class RenoFollowPlayerGoal extends Goal {
    private final RenoEntity reno;
    private final double speedMod;
    private final float stopDist;
    private final float maxDist;
    private Player target;
    private int recalcTimer = 0;
    private int followTimer = 0;
    private int glanceAtPlayerTimer = 0;
    private float sideOffset;

    public RenoFollowPlayerGoal(RenoEntity reno, double speedMod, float stopDist, float maxDist) {
        this.reno = reno;
        this.speedMod = speedMod;
        // In dungeon mode the stop distance is never below 4 blocks; a stopDist of 2.5 passed in
        // becomes 4.0.
        this.stopDist = reno.isDungeonMode() ? Math.max(stopDist, 4.0f) : stopDist;
        this.maxDist = maxDist;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (reno.isDungeonMode()) {
            if (reno.getOwnerUUID() == null) return false;
            Player owner = reno.m_9236_().m_46003_(reno.getOwnerUUID());
            if (owner == null || owner.m_5833_()) return false;
            target = owner;
            // The goal only starts once the entity is beyond 70% of the stop distance. With a stop
            // distance of 4 that is 2.8 blocks, which leaves a gap so it does not start and stop
            // on every tick at the boundary.
            return reno.m_20270_(target) > this.stopDist * 0.7f;
        }
        // Outside dungeon mode the entity follows only in the FOLLOWING state, and it follows
        // whichever player is nearest within maxDist, not a fixed owner.
        if (reno.getCurrentState() != RenoEntity.RenoState.FOLLOWING) return false;
        Player nearest = reno.m_9236_().m_45930_(reno, this.maxDist);
        if (nearest == null || nearest.m_5833_()) return false;
        target = nearest;
        return reno.m_20270_(target) > this.stopDist * 0.7f;
    }

    @Override
    public boolean m_8045_() {
        // The goal ends if the target dies or becomes a spectator. Distance is not checked here,
        // so a far target is still followed and gets caught up by teleport.
        if (target == null || !target.m_6084_() || target.m_5833_()) return false;
        if (!reno.isDungeonMode() && reno.getCurrentState() != RenoEntity.RenoState.FOLLOWING) return false;
        return true;
    }

    @Override
    public void m_8056_() {
        this.recalcTimer = 0;
        this.followTimer = 0;
        this.glanceAtPlayerTimer = 20 + reno.m_217043_().m_188503_(40);
        // Pick a natural offset: Reno prefers to stay 2 blocks to one side, not directly behind
        this.sideOffset = reno.m_217043_().m_188499_() ? 2.0f : -2.0f;
        // Adds up to plus or minus 0.5, so the side offset magnitude ends up between 1.5 and 2.5
        // blocks.
        this.sideOffset += (reno.m_217043_().m_188501_() - 0.5f) * 1.0f; // Some variation
        reno.recordAction("following_player");
    }

    @Override
    public void m_8037_() {
        if (target == null) return;
        followTimer++;

        // Periodically glance at the player
        if (glanceAtPlayerTimer > 0) {
            glanceAtPlayerTimer--;
        } else {
            reno.m_21563_().m_24960_(target, 15.0f, 15.0f);
            // Do a random short glance every 2-6 seconds
            glanceAtPlayerTimer = 40 + reno.m_217043_().m_188503_(80);
        }

        // Occasionally get bored of following (non-dungeon)
        if (!reno.isDungeonMode() && followTimer > 600 + reno.m_217043_().m_188503_(600)) {
            if (reno.m_217043_().m_188501_() < 0.3f) {
                // Get bored of following, go idle
                reno.setCurrentState(RenoEntity.RenoState.IDLE);
                reno.recordAction("bored_following");
                return;
            }
            followTimer = 0; // Reset timer
        }

        // The path is recomputed every 8 to 15 ticks instead of every tick. Because recalcTimer
        // starts at 0, the first tick recomputes at once.
        if (--recalcTimer <= 0) {
            recalcTimer = 8 + reno.m_217043_().m_188503_(8);
            double dist = reno.m_20270_(target);

            if (reno.isDungeonMode() && followTimer % 40 == 0) {
            }

            // Beyond 30 blocks the entity teleports next to the player at the player's height,
            // using only the side offset and no behind offset.
            if (dist > 30.0) {
                // Teleport to player if too far (catch-up)
                float yawRad = (float) Math.toRadians(target.m_146908_());
                double tpX = target.m_20185_() + Math.cos(yawRad) * sideOffset;
                double tpZ = target.m_20189_() + Math.sin(yawRad) * sideOffset;
                reno.m_6021_(tpX, target.m_20186_(), tpZ);
                reno.recordAction("teleport_to_player");
                if (reno.isDungeonMode()) {
                }
            } else if (dist > this.stopDist) {
                // Calculate a position BEHIND and slightly to the side of the player
                float yawRad = (float) Math.toRadians(target.m_146908_());
                // Vanilla yaw points forward along (-sin, cos), so (sin, -cos) scaled by 2.5 lands
                // 2.5 blocks behind the player. The (cos, sin) vector is perpendicular to this and
                // carries the side offset.
                double behindX = Math.sin(yawRad) * 2.5; // 2.5 blocks behind
                double behindZ = -Math.cos(yawRad) * 2.5;
                double lateralX = Math.cos(yawRad) * sideOffset;
                double lateralZ = Math.sin(yawRad) * sideOffset;

                double targetX = target.m_20185_() + behindX + lateralX;
                double targetZ = target.m_20189_() + behindZ + lateralZ;

                // Move with graduated speed based on distance
                double speed;
                if (reno.isDungeonMode()) {
                    // Dungeon mode: smaller speed boost to stay beside the player
                    if (dist > 15.0) {
                        speed = this.speedMod * 1.25; // Sprint catch-up
                    } else if (dist > 8.0) {
                        speed = this.speedMod * 1.0;  // Match speed
                    } else {
                        speed = this.speedMod * 0.8;  // Slow down to stay alongside
                    }
                } else {
                    if (dist > 15.0) {
                        speed = this.speedMod * 1.4;  // Sprint catch-up
                    } else if (dist > 8.0) {
                        speed = this.speedMod * 1.1;
                    } else {
                        speed = this.speedMod * 0.9;  // Slow walk alongside
                    }
                }

                reno.m_21573_().m_26519_(targetX, target.m_20186_(), targetZ, speed);
            } else {
                // Close enough: stop, but watch whether the player keeps moving
                reno.m_21573_().m_26573_();
                Vec3 playerMotion = target.m_20184_();
                // Compares horizontal speed squared against 0.01, which is about 0.1 blocks per
                // tick.
                if (playerMotion.m_165925_() > 0.01) {
                    // Player is moving while we are stopped? Recheck sooner to catch up
                    recalcTimer = 3;
                }
            }
        }
    }

    @Override
    public void m_8041_() {
        this.target = null;
        reno.m_21573_().m_26573_();
    }
}
