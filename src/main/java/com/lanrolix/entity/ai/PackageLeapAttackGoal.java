/*
 * Drives a leap attack for LanrolixPackageEntity as a three-state machine held in state: 0 closes
 * in on the target or backs away, 1 waits out a short wind-up, and 2 follows the leap until it
 * hits, lands or times out. m_8036_ only checks for a live target within range. m_8056_ captures
 * that target and resets the counters, so it must run before m_8037_, which returns early while
 * target is null. m_8045_ ends the goal once the target dies, changes, or is a Player with m_7500_
 * or m_5833_ true, and m_8041_ then clears target and returns to state 0. Package type 3 uses
 * wider ranges, longer wind-ups and a stronger leap.
 */
package com.lanrolix.entity.ai;

import com.lanrolix.entity.LanrolixPackageEntity;
import com.mojang.logging.LogUtils;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class PackageLeapAttackGoal extends Goal {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final LanrolixPackageEntity mob;
    /**
     * Fixed when m_8056_ runs; m_8045_ compares it with the mob's current m_5448_(), so a change
     * of target ends the goal instead of retargeting mid-attack.
     */
    private LivingEntity target;

    // 0=Evaluating, 1=Charging, 2=Airborne
    private int state;
    /**
     * Calls left in the current state: the wind-up length in state 1, then a 40-call airborne
     * limit in state 2; unused in state 0.
     */
    private int stateTimer;

    private int cooldown;
    private int frustrationTicks; // Tracks how long we've failed to close distance
    /**
     * Squared distance seen on the previous state-0 call, the baseline for the progress check.
     */
    private double lastDistSq;

    public PackageLeapAttackGoal(LanrolixPackageEntity mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        var t = this.mob.m_5448_();
        if (t == null || !t.m_6084_()) return false;

        double distSq = this.mob.m_20280_(t);
        // AI will think about attacking if the player is within 32 blocks
        return distSq <= 1024.0;
    }

    @Override
    public boolean m_8045_() {
        if (this.target == null || !this.target.m_6084_()) return false;
        if (this.mob.m_5448_() != this.target) return false;
        if (this.target instanceof Player p && (p.m_7500_() || p.m_5833_())) return false;
        return true;
    }

    @Override
    public void m_8056_() {
        this.target = this.mob.m_5448_();
        this.state = 0;
        this.stateTimer = 0;
        this.frustrationTicks = 0;
        // Seeds the progress check with the real distance; left at its default of 0, the first
        // comparison could never count as progress.
        this.lastDistSq = this.mob.m_20280_(this.target);
    }

    @Override
    public void m_8041_() {
        this.target = null;
        this.state = 0;
        this.stateTimer = 0;
        this.frustrationTicks = 0;
    }

    @Override
    public void m_8037_() {
        if (this.target == null) return;

        this.mob.m_21563_().m_24960_(this.target, 30.0F, 30.0F);
        double distSq = this.mob.m_20280_(this.target);

        boolean isGiant = this.mob.getPackageType() == 3;
        boolean hasLineOfSight = this.mob.m_21574_().m_148306_(target);

        // Squared thresholds: a normal leap needs 2 to 9 blocks for the giant (4 and 81) and 2 to
        // 6 blocks otherwise (4 and 36).
        double minLeapDistSq = isGiant ? 4.0D : 4.0D;
        double maxLeapDistSq = isGiant ? 81.0D : 36.0D;

        if (state == 0) {
            // PATIENT EVALUATION
            boolean makingProgress = distSq < this.lastDistSq - 1.0D;
            // Progress is measured against the previous call, not the start: at 10 blocks, closing
            // 0.04 per call only lowers 100 to about 99.2, which is no progress, so slow creeping
            // still builds frustration.
            this.lastDistSq = distSq;

            if (makingProgress) {
                this.frustrationTicks = 0;
            } else {
                this.frustrationTicks++;
            }

            // If we've been inching forward for too long, go for the direct impact slam!
            int frustrationLimit = isGiant ? 60 : 40; // 2-3 seconds of failing to close the gap
            // Reached after 60 calls without progress for the giant and 40 otherwise; any
            // progressing call resets the count to zero.
            boolean frustrated = this.frustrationTicks >= frustrationLimit;

            // Frustration skips the line-of-sight and band checks below: any target within 16
            // blocks (256 squared) gets a charge, with a shorter wind-up of 8 or 5 calls instead
            // of 12 or 8.
            if (frustrated && distSq <= 256.0D) {
                this.mob.m_21573_().m_26573_();
                state = 1; // Transition to Charging
                stateTimer = isGiant ? 8 : 5;
                frustrationTicks = 0;
                this.mob.m_5496_(SoundEvents.f_12470_, isGiant ? 1.0F : 0.4F, isGiant ? 0.7F : 1.5F);
                return;
            }

            // Normal leap: line of sight plus a squared distance inside the band set above.
            if (hasLineOfSight && distSq >= minLeapDistSq && distSq <= maxLeapDistSq) {
                this.mob.m_21573_().m_26573_();
                state = 1;
                stateTimer = isGiant ? 12 : 8;
                frustrationTicks = 0;
                this.mob.m_5496_(SoundEvents.f_12470_, isGiant ? 1.0F : 0.4F, isGiant ? 0.7F : 1.5F);
            } else if (hasLineOfSight && distSq < minLeapDistSq) {
                // Retreat dance
                var dirAway = this.mob.m_20182_().m_82546_(this.target.m_20182_()).m_82541_();
                // Flee point lies 3 blocks straight away from the target, reached with
                // physicsMoveTowards after navigation is stopped.
                var fleePos = this.mob.m_20182_().m_82549_(dirAway.m_82490_(3.0D));
                this.mob.m_21573_().m_26573_();
                this.mob.physicsMoveTowards(fleePos, 0.85D, this.mob.getOwner());
            } else {
                // GUARANTEED PROGRESSION PATH
                if (this.mob.m_21573_().m_26571_() || this.mob.f_19797_ % 10 == 0) {
                    // Repaths when m_26571_() is true or when f_19797_ is a multiple of 10, so a
                    // moving target is re-tracked even while a path is still active; tryHop runs
                    // on every call of this branch.
                    this.mob.m_21573_().m_5624_(this.target, 1.2D);
                }
                this.mob.tryHop();
            }

        } else if (state == 1) {
            // CHARGING UP
            stateTimer--;

            // The leap fires on the call that brings stateTimer to zero; state 2 then gets 40
            // calls before it times out.
            if (stateTimer <= 0) {
                state = 2;
                stateTimer = 40;

                var diff = this.target.m_20182_().m_82546_(this.mob.m_20182_());
                double dist = diff.m_165924_();

                // With dist of zero no velocity or sound is applied, yet state 2 still starts and
                // ends by landing or timeout.
                if (dist > 0) {
                    var jumpDir = diff.m_82541_();
                    // Leap speed grows with dist and is clamped: 5 blocks gives 5 × 0.16 = 0.8, 2
                    // blocks gives 0.32 raised to 0.4, and a giant at 12 blocks gives 1.68 cut to
                    // 1.5.
                    double jumpVelocity = Math.max(0.4, Math.min(dist * (isGiant ? 0.14 : 0.16), isGiant ? 1.5 : 1.2));
                    double jumpHeight = isGiant ? 0.55D : 0.45D;

                    // Only the first and third components follow jumpDir scaled by jumpVelocity;
                    // the middle one is the fixed jumpHeight whatever the distance.
                    this.mob.m_20334_(jumpDir.f_82479_ * jumpVelocity, jumpHeight, jumpDir.f_82481_ * jumpVelocity);
                    this.mob.m_5496_(SoundEvents.f_11893_, isGiant ? 0.8F : 0.5F, isGiant ? 1.0F : 1.8F);
                }
            }

        } else if (state == 2) {
            // AIRBORNE
            stateTimer--;

            // Air steering leak (adjusted for Giant's heavy mass)
            var diff = this.target.m_20182_().m_82546_(this.mob.m_20182_());
            // Each airborne call nudges velocity toward the target by 0.1 (0.05 for the giant) on
            // the first and third components only, skipped once m_165925_() of the gap is 0.5 or
            // less.
            if (diff.m_165925_() > 0.5D) {
                var correction = diff.m_82541_().m_82490_(isGiant ? 0.05D : 0.1D);
                this.mob.m_20256_(this.mob.m_20184_().m_82520_(correction.f_82479_, 0.0D, correction.f_82481_));
            }

            double inflateAmount = isGiant ? 1.8D : 1.2D;
            // The hit test widens the mob's box through m_82400_ by 1.8 or 1.2, so a hit can
            // register without the two boxes touching.
            if (this.mob.m_20191_().m_82400_(inflateAmount).m_82381_(this.target.m_20191_())) {
                boolean hurt = this.mob.m_7327_(this.target);

                if (hurt) {
                    // DIRECT IMPACT SLAM!
                    this.mob.m_5496_(SoundEvents.f_12601_, isGiant ? 1.0F : 0.5F, isGiant ? 1.0F : 1.5F);
                    this.mob.m_5496_(SoundEvents.f_12313_, isGiant ? 1.0F : 0.8F, isGiant ? 0.8F : 1.2F);

                    if (this.mob.m_9236_() instanceof ServerLevel sl) {
                        int count = isGiant ? 30 : 15;
                        double spread = isGiant ? 1.0D : 0.4D;
                        // Particles are centred halfway up the target using m_20206_, with half as
                        // many of the second type.
                        sl.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0F, target.m_20189_(), count, spread, spread, spread, 0.15D);
                        sl.m_8767_(ParticleTypes.f_123796_, target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0F, target.m_20189_(), count / 2, spread, spread, spread, 0.08D);
                    }

                    // Bounce off
                    var bounceDir = this.mob.m_20182_().m_82546_(this.target.m_20182_()).m_82541_();
                    double bounceStrength = isGiant ? 0.20D : 0.5D;
                    // The bounce pushes away from the target, 0.5 sideways and 0.35 in the middle
                    // component, or 0.20 and 0.20 for the giant.
                    this.mob.m_20334_(bounceDir.f_82479_ * bounceStrength, isGiant ? 0.20D : 0.35D, bounceDir.f_82481_ * bounceStrength);
                }

                // Any overlap ends the leap, whether m_7327_ reported damage or not; a failed hit
                // gets no effects or bounce and goes straight back to state 0.
                state = 0;
                stateTimer = 0;
                frustrationTicks = 0;
            } else {
                // Missed the jump, land safely and reset
                if (this.mob.m_20096_() && stateTimer < 35) {
                    // Requiring stateTimer < 35 means at least five calls have passed since the
                    // launch set it to 40, so an m_20096_ result during the first calls after
                    // launch cannot end the leap.
                    state = 0;
                    stateTimer = 0;
                } else if (stateTimer <= 0) {
                    // Timeout path: after 40 airborne calls without contact the machine returns to
                    // state 0 even if the mob is still in the air.
                    state = 0;
                    stateTimer = 0;
                }
            }
        }
    }
}
