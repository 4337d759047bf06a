/*
 * Turns Reno's head toward a nearby entity for a short while, chosen by a score that favours
 * monsters, then items, then players. It claims only the LOOK flag, so movement goals can run
 * alongside it. m_8056_ picks lookTarget and lookTimer, and m_8037_ turns the head while counting
 * the timer down. m_8045_ ends the goal when the timer runs out or the target fails m_6084_(), and
 * m_8041_ clears the target.
 */
package com.lanrolix.entity.ai.goals;

import com.lanrolix.entity.RenoEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

/**
 * Random idle look direction - Reno will suddenly look at different things
 * Makes him feel alive and aware of his surroundings
 */
public class RenoLookAroundGoal extends Goal {
    private final RenoEntity reno;
    
    private Entity lookTarget;
    private int lookTimer = 0;

    public RenoLookAroundGoal(RenoEntity reno) {
        this.reno = reno;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Don't interrupt combat or panic
        if (reno.getCurrentState() == RenoEntity.RenoState.COMBAT) return false;
        if (reno.getCurrentState() == RenoEntity.RenoState.PANICKING) return false;
        
        // Random chance to start looking at something
        return reno.m_217043_().m_188501_() < 0.015f; // ~1.5% per tick when conditions met
    }

    @Override
    public void m_8056_() {
        // Find something interesting nearby to look at
        List<Entity> nearby = reno.m_9236_()
                .m_6249_(reno, reno.m_20191_().m_82400_(12.0), 
                        e -> !(e instanceof RenoEntity));

        // With nothing nearby, lookTarget stays null, so m_8045_ ends the goal at once.
        if (nearby.isEmpty()) return;

        // Prioritize certain entities
        Entity best = null;
        double bestScore = -1;

        // Each score is a base for the entity's kind, minus its distance, plus a weighted
        // m_188501_() term. A Monster 10 blocks away scores 70 plus 5 times m_188501_(), while a
        // Player 2 blocks away scores 48 plus 15 times it.
        for (Entity e : nearby) {
            double dist = reno.m_20270_(e);
            double score;

            if (e instanceof ItemEntity) {
                score = 60.0 - dist + reno.m_217043_().m_188501_() * 10;
            } else if (e instanceof Monster) {
                score = 80.0 - dist + reno.m_217043_().m_188501_() * 5;
            } else if (e instanceof Player) {
                score = 50.0 - dist + reno.m_217043_().m_188501_() * 15;
            } else {
                score = 20.0 - dist + reno.m_217043_().m_188501_() * 20;
            }

            // A strict comparison keeps the earlier entity on a tie. A score at or below -1 never
            // beats the starting bestScore, so if every entity scores that low, best stays null
            // and the goal ends.
            if (score > bestScore) {
                bestScore = score;
                best = e;
            }
        }

        this.lookTarget = best;
        
        // Look longer at important things
        if (lookTarget instanceof Monster) {
            lookTimer = 30 + reno.m_217043_().m_188503_(40); // 1.5-3.5 sec
        } else if (lookTarget instanceof ItemEntity) {
            lookTimer = 20 + reno.m_217043_().m_188503_(30); // 1-2.5 sec
        } else {
            lookTimer = 25 + reno.m_217043_().m_188503_(50); // 1.25-3.75 sec
        }
    }

    @Override
    public boolean m_8045_() {
        return lookTimer > 0 && lookTarget != null && lookTarget.m_6084_();
    }

    @Override
    public void m_8037_() {
        lookTimer--;

        if (lookTarget != null && lookTarget.m_6084_()) {
            reno.m_21563_().m_24960_(lookTarget, 12.0f, 12.0f);
        }
    }

    @Override
    public void m_8041_() {
        lookTarget = null;
    }
}
