/*
 * Runs RenoEntity's fight with its current target: it starts only against a live Monster, sets the
 * COMBAT state and keeps going for any live target closer than 48. On each m_8037_ call it decides
 * whether to retreat, faces the target when not retreating, and hands target, distance and those
 * flags to the combat controller's tickCombat.
 */
package com.lanrolix.entity.ai.goals;

import com.lanrolix.entity.RenoEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;

public class RenoCombatGoal extends Goal {
    
    private final RenoEntity reno;
    private LivingEntity target;
    
    private boolean isRetreating = false;
    /**
     * Re-armed to 60 on every call while a retreat condition holds, so retreat lasts roughly 60
     * more calls after the last sign of danger.
     */
    private int retreatTimer = 0;

    public RenoCombatGoal(RenoEntity reno) {
        this.reno = reno;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = reno.m_5448_();
        return t != null && t.m_6084_() && t instanceof Monster;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity t = reno.m_5448_();
        // Unlike starting, continuing does not require a Monster, so a switch to another live
        // target keeps the goal running while m_20270_ stays under 48.
        return t != null && t.m_6084_() && reno.m_20270_(t) < 48.0;
    }

    @Override
    public void m_8056_() {
        this.target = reno.m_5448_();
        
        if (this.target != null) {

        }
        
        reno.setCurrentState(RenoEntity.RenoState.COMBAT);
        isRetreating = false;
        retreatTimer = 0;
        reno.recordAction("combat_start");
    }
    
    @Override
    public void m_8041_() {
        super.m_8041_();
    }

    @Override
    public void m_8037_() {
        LivingEntity currentTarget = reno.m_5448_();
        // Follows the entity's latest live target, but keeps the previous one when the current
        // target is null or dead; the next check ends the call if that one is dead too.
        if (currentTarget != null && currentTarget.m_6084_()) {
            target = currentTarget;
        }
        
        if (target == null || !target.m_6084_() || !reno.m_6084_()) return;
        
        double dist = reno.m_20270_(target);
        // True when f_19797_ is a multiple of 5; only passed on to tickCombat.
        boolean isDebugTick = reno.f_19797_ % 5 == 0;
        
        // Logic 1: Determine Retreat State
        boolean lowHealth = reno.m_21223_() / reno.m_21233_() < 0.25f;
        boolean creeperThreat = (target instanceof Creeper c && ((c.m_32310_() > 0 || c.m_32311_())));
        
        // Either condition re-arms the timer: 4 of 20 in the m_21223_/m_21233_ ratio gives 0.2,
        // under 0.25, and a Creeper counts as a threat when m_32310_() is positive or m_32311_()
        // is true.
        if (lowHealth || creeperThreat) {
            isRetreating = true;
            retreatTimer = 60;
        }
        
        if (isRetreating) {
            retreatTimer--;
            if (retreatTimer <= 0) isRetreating = false;
        }

        // Logic 2: Face the Target
        if (!isRetreating) {
            reno.m_21563_().m_24960_(target, 30f, 30f);
        }

        // Logic 3: Execute Physics
        reno.getCombatController().tickCombat(target, (float)dist, isRetreating, isDebugTick);
    }
}
