/*
 * Keeps RenoEntity with its owner while dungeon mode is on. m_8036_ resolves the owner from
 * getOwnerUUID through the level and stores it as target, and the goal runs while that player is
 * alive, not m_5833_, and farther than 0.7 × stopDist. Each m_8037_ call turns toward the leader,
 * but movement work only runs when recalcTimer expires. It then teleports when the leader is
 * beyond 40; otherwise it paths toward a point near the centre of nearby players, or behind and
 * beside a lone leader, halting once within stopDist of that point.
 */
package com.lanrolix.entity.ai.goals;

import com.lanrolix.entity.RenoEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class RenoDungeonFollowGoal extends Goal {

    private final RenoEntity reno;
    private final double speedMod;
    private final float stopDist;
    private final float maxDist;
    
    private Player target;
    private int recalcTimer = 0;
    /**
     * Fixed at +2 or -2 for each run, so the entity keeps to one side throughout; it sets the
     * lateral slot, the teleport point and the group spread.
     */
    private float sideOffset;

    public RenoDungeonFollowGoal(RenoEntity reno, double speedMod, float stopDist, float maxDist) {
        this.reno = reno;
        this.speedMod = speedMod;
        this.stopDist = stopDist;
        this.maxDist = maxDist;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!reno.isDungeonMode() || reno.getOwnerUUID() == null) return false;
        Player owner = reno.m_9236_().m_46003_(reno.getOwnerUUID());
        if (owner == null || owner.m_5833_() || !owner.m_6084_()) return false;
        this.target = owner;
        // The 0.7 factor puts the stop threshold below stopDist: with stopDist 4 the goal runs
        // only beyond 2.8, while m_8037_ already halts within 4 of its computed point.
        return reno.m_20270_(target) > this.stopDist * 0.7f; 
    }

    @Override
    public boolean m_8045_() {
        // Checks the stored target rather than looking the owner up again.
        if (!reno.isDungeonMode() || target == null || !target.m_6084_() || target.m_5833_()) return false;
        return reno.m_20270_(target) > this.stopDist * 0.7f;
    }

    @Override
    public void m_8056_() {
        this.recalcTimer = 0;
        this.sideOffset = reno.m_217043_().m_188499_() ? 2.0f : -2.0f;
        reno.recordAction("dungeon_following_leader");
        if (RenoEntity.DEBUG_AI) {}
    }

    @Override
    public void m_8037_() {
        if (target == null) return;
        
        reno.m_21563_().m_24960_(target, 15.0f, 15.0f);
        
        // Pre-decrement: the first call after m_8056_ takes 0 to -1 and works at once; later calls
        // wait for the countdown from 5 plus m_188503_(5).
        if (--recalcTimer > 0) return;
        recalcTimer = 5 + reno.m_217043_().m_188503_(5);

        double distToLeader = reno.m_20270_(target);

        // Emergency Teleport Check
        if (distToLeader > 40.0) {
            // Teleport candidate: sideOffset along (cos yaw, sin yaw) from the leader; yaw 0 with
            // sideOffset 2 gives 2 blocks along x at the same z.
            float yawRad = (float) Math.toRadians(target.m_146908_());
            double tpX = target.m_20185_() + Math.cos(yawRad) * sideOffset;
            double tpZ = target.m_20189_() + Math.sin(yawRad) * sideOffset;
            
            BlockPos destPos = new BlockPos((int) Math.floor(tpX), (int) Math.floor(target.m_20186_()), (int) Math.floor(tpZ));
            // If the block at the candidate passes m_60804_, the entity lands on the leader's
            // exact coordinates instead.
            if (reno.m_9236_().m_8055_(destPos).m_60804_(reno.m_9236_(), destPos)) {
                reno.m_6021_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            } else {
                reno.m_6021_(tpX, target.m_20186_(), tpZ);
            }
            
            reno.recordAction("teleport_to_leader");
            if (RenoEntity.DEBUG_AI) {}
            // Skips path-finding this call; the next run after the timer repeats the distance
            // check.
            return;
        }

        // Determine target position
        double targetX, targetZ;
        // The 32 search box is centred on the entity, not the leader, and any player in it counts;
        // more than one switches to group following.
        List<Player> nearbyPlayers = reno.m_9236_().m_45976_(Player.class, reno.m_20191_().m_82400_(32.0));
        
        if (nearbyPlayers.size() > 1) {
            // Multi-player: Follow the centroid
            double sumX = 0, sumZ = 0;
            for (Player p : nearbyPlayers) {
                sumX += p.m_20185_();
                sumZ += p.m_20189_();
            }
            // Plain average: players at x 0 and 10 give 5, then sideOffset × 0.3 adds ±0.6 to both
            // axes.
            targetX = sumX / nearbyPlayers.size();
            targetZ = sumZ / nearbyPlayers.size();
            
            // Spread offset
            targetX += sideOffset * 0.3;
            targetZ += sideOffset * 0.3;
        } else {
            // Single player: Follow directly
            float yawRad = (float) Math.toRadians(target.m_146908_());
            // Yaw 0 gives behindX 0, behindZ -2, lateralX ±2 and lateralZ 0, i.e. 2 blocks back on
            // z and 2 to one side on x.
            double behindX = Math.sin(yawRad) * 2.0;
            double behindZ = -Math.cos(yawRad) * 2.0;
            double lateralX = Math.cos(yawRad) * sideOffset;
            double lateralZ = Math.sin(yawRad) * sideOffset;
            
            targetX = target.m_20185_() + behindX + lateralX;
            targetZ = target.m_20189_() + behindZ + lateralZ;
        }

        // Distance to the chosen point on x and z only; the path below uses the leader's y.
        double distToTarget = Math.sqrt(Math.pow(targetX - reno.m_20185_(), 2) + Math.pow(targetZ - reno.m_20189_(), 2));

        if (distToTarget > this.stopDist) {
            double speed = this.speedMod;
            // Speed scales with distance to the leader, not to the point: speedMod 1.0 becomes 1.4
            // beyond 12 and 1.1 beyond 6.
            if (distToLeader > 12.0) speed *= 1.4; 
            else if (distToLeader > 6.0) speed *= 1.1;
            
            reno.m_21573_().m_26519_(targetX, target.m_20186_(), targetZ, speed);
            if (RenoEntity.DEBUG_AI) {}
        } else {
            reno.m_21573_().m_26573_();
            
            // Sync motion if player is walking
            Vec3 playerMotion = target.m_20184_();
            if (playerMotion.m_165925_() > 0.01) {
                // Once in place, a leader whose m_20184_() has m_165925_() above 0.01 cuts the
                // wait to 3 calls, so the follower reacts sooner when the leader walks off.
                recalcTimer = 3;
            }
        }
    }

    @Override
    public void m_8041_() {
        this.target = null;
        // Stopping navigation here keeps an unfinished path from carrying the entity on after the
        // goal ends.
        reno.m_21573_().m_26573_();
        if (RenoEntity.DEBUG_AI) {}
    }
}
