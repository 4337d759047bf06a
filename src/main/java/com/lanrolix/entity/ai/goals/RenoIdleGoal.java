/*
 * Holds Reno idle for a bounded stretch and now and then issues a short, slow move so he does not
 * stand frozen. m_8036_ admits the goal only in the IDLE state while m_21573_().m_26571_() is true
 * and Reno is not thinking. m_8056_ sets both counters and m_8037_ counts them down. m_8045_ ends
 * the goal once idleTimer reaches zero or the state leaves IDLE.
 */
package com.lanrolix.entity.ai.goals;

import com.lanrolix.entity.RenoEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

public class RenoIdleGoal extends Goal {
    private final RenoEntity reno;
    private int idleTimer, miniWalkCooldown;

    public RenoIdleGoal(RenoEntity reno) {
        this.reno = reno;
        miniWalkCooldown = 0;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return reno.getCurrentState() == RenoEntity.RenoState.IDLE
                && reno.m_21573_().m_26571_()
                && !reno.isThinking();
    }

    @Override
    public void m_8056_() {
        // idleTimer starts at 100 plus m_188503_(300), and miniWalkCooldown delays the first shift
        // by at least 30 calls.
        this.idleTimer = 100 + reno.m_217043_().m_188503_(300);
        miniWalkCooldown = 30 + reno.m_217043_().m_188503_(60);
    }

    @Override
    public boolean m_8045_() {
        return reno.getCurrentState() == RenoEntity.RenoState.IDLE && this.idleTimer > 0;
    }

    @Override
    public void m_8037_() {
        this.idleTimer--;
        // Occasional subtle position shifts to avoid looking like a statue
        miniWalkCooldown--;
        // A move is issued only while m_26571_() holds, which is the same check m_8036_ uses to
        // admit the goal.
        if (miniWalkCooldown <= 0 && reno.m_21573_().m_26571_()) {
            // Small, slow movements to simulate breathing/shifting weight
            float r = reno.m_217043_().m_188501_();
            if (r < 0.25f) {
                // Tiny sidestep/shift
                double dx = (reno.m_217043_().m_188501_() - 0.5f) * 4.0f;
                double dz = (reno.m_217043_().m_188501_() - 0.5f) * 4.0f;
                reno.m_21573_().m_26519_(reno.m_20185_() + dx, reno.m_20186_(), reno.m_20189_() + dz, 0.5);
                reno.recordAction("idle_wander");
            } else if (r < 0.35f) {
                // Take a small step forward in current facing
                float yawRad = (float) Math.toRadians(reno.m_146908_());
                double dx = -Math.sin(yawRad) * 2.0;
                double dz = Math.cos(yawRad) * 2.0;
                reno.m_21573_().m_26519_(reno.m_20185_() + dx, reno.m_20186_(), reno.m_20189_() + dz, 0.6);
                reno.recordAction("idle_step_forward");
            }
            // The cooldown resets whatever r was, so a roll of 0.35 or more spends a whole
            // cooldown doing nothing.
            miniWalkCooldown = 40 + reno.m_217043_().m_188503_(120);
        }
    }

    @Override
    public void m_8041_() {
    }
}
