/*
 * Drives a bow attack that Reno uses against a Monster target while in COMBAT state and within a
 * distance band, firing Arrow entities it spawns itself. Each tick it faces the target, picks one
 * of three movement responses by distance, then runs a cooldown followed by a randomized draw
 * before shooting. The fields target, drawTimer, attackCooldown and isDrawing carry that cycle
 * between ticks. They are reset by m_8056_ and m_8041_. m_8041_ is also called from m_8037_ when
 * the target comes closer than 4 blocks.
 */
package com.lanrolix.entity.ai.goals;

import com.lanrolix.entity.RenoEntity;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;

public class RenoRangedBowGoal extends Goal {
    private final RenoEntity reno;
    private final double moveSpeedMod;
    private final int maxAttackTime;
    private final float maxRange;
    private LivingEntity target;
    
    /**
     * drawTimer counts ticks since the current draw began, and isDrawing marks that a draw is in
     * progress; attackCooldown must reach zero before a draw can start.
     */
    private int drawTimer = 0;
    private int attackCooldown = 0;
    private boolean isDrawing = false;

    // 🌟 战前走位计时器
    private int strafeTimer = 0;

    public RenoRangedBowGoal(RenoEntity reno, double moveSpeedMod, int maxAttackTime, float maxRange) {
        this.reno = reno;
        this.moveSpeedMod = moveSpeedMod;
        this.maxAttackTime = maxAttackTime;
        this.maxRange = maxRange;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = reno.m_5448_();
        if (t != null && t.m_6084_() && t instanceof Monster) {
            // Reno must be in COMBAT state; a Monster in range is ignored otherwise.
            if (reno.getCurrentState() != RenoEntity.RenoState.COMBAT) return false;

            double dist = reno.m_20270_(t);
            // The opening band starts at 6, but continuation allows down to 4, so the goal is not
            // dropped as soon as it starts.
            return dist >= 6.0D && dist <= this.maxRange;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity t = reno.m_5448_();
        // Continuation requires the same entity that m_8056_ stored, and allows 5 blocks past
        // maxRange; with maxRange 16, it keeps shooting out to 21.
        if (t != null && t == this.target && t.m_6084_()) {
            double dist = reno.m_20270_(t);
            return dist >= 4.0D && dist <= this.maxRange + 5.0F; 
        }
        return false;
    }

    @Override
    public void m_8056_() {
        this.target = reno.m_5448_();
        this.drawTimer = 0;
        this.isDrawing = false;
        
        // 开场给一小段随机的停顿和走位时间
        this.attackCooldown = 5 + reno.m_217043_().m_188503_(10);
        this.strafeTimer = 20 + reno.m_217043_().m_188503_(40);
        
        reno.recordAction("bow_combat_start");
    }

    @Override
    public void m_8037_() {
        if (this.target == null || !this.target.m_6084_()) return;

        double dist = reno.m_20270_(target);

        if (dist < 4.0D) {
            // m_8041_ nulls target, so later ticks return at the first check and continuation
            // fails its identity test.
            m_8041_();
            return;
        }

        reno.m_21563_().m_24960_(target, 30.0F, 30.0F);

        // 🌟 走位计时器
        strafeTimer--;
        if (strafeTimer <= 0) {
            // 每隔 20~49 tick 重置一次
            strafeTimer = 20 + reno.m_217043_().m_188503_(30);
        }

        // 🌟 防贴脸走位逻辑
        if (dist > 12.0D) {
            // 物理距离太远，直接向目标移动
            reno.m_21573_().m_5624_(target, this.moveSpeedMod);
        } else if (dist < 7.0D) {
            // 🚨 危机距离！向远离目标的方向强行后撤
            double dx = reno.m_20185_() - target.m_20185_();
            double dz = reno.m_20189_() - target.m_20189_();
            // Example: Reno at x=10, z=0 and target at x=7, z=4 give dx=3, dz=-4, len=5, so the
            // point is x=12.4, z=-3.2; len 0 means stacked positions and skips the move.
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len > 0) {
                // 向反方向 4 格处甩出一个逃跑假点
                reno.m_21573_().m_26519_(reno.m_20185_() + (dx / len) * 4.0, reno.m_20186_(), reno.m_20189_() + (dz / len) * 4.0, this.moveSpeedMod);
            }
        } else {
            // 安全拉弓射程，保持站桩营业
            reno.m_21573_().m_26573_();
        }

        // 预抽箭与拉弓延迟机制
        if (attackCooldown > 0) {
            attackCooldown--;
            return;
        }

        if (!this.isDrawing) {
            this.isDrawing = true;
            this.drawTimer = 0;
        }

        this.drawTimer++;
        
        // 🌟 拉弓时间抖动
        int drawTime = 15 + reno.m_217043_().m_188503_(10); // 15 到 24 tick 完成拉弓响应

        if (this.drawTimer >= drawTime) {
            this.shootArrow(target, dist);
            this.isDrawing = false;
            this.drawTimer = 0;
            // The next cycle waits 20..34 ticks before drawing again.
            this.attackCooldown = 20 + reno.m_217043_().m_188503_(15); // 大概 1.0 ~ 1.7 秒的攻速节奏
        }
    }

    private void shootArrow(LivingEntity target, double dist) {
        Arrow arrow = new Arrow(reno.m_9236_(), reno);
        
        double dX = target.m_20185_() - reno.m_20185_();
        double dY = target.m_20227_(0.33D) - arrow.m_20186_();
        double dZ = target.m_20189_() - reno.m_20189_();
        double hDist = Math.sqrt(dX * dX + dZ * dZ);
        
        // Extra upward aim grows with horizontal distance; at hDist 10 the aim point is raised by
        // 2 blocks.
        double gravity = hDist * 0.2D;
        
        // 🌟 逐发扰动精度 (Inaccuracy)
        // 给它 2.0 到 4.0 的随机弹道偏角
        float inaccuracy = 2.0F + reno.m_217043_().m_188501_() * 2.0F; 
        
        arrow.m_6686_(dX, dY + gravity, dZ, 1.6F, inaccuracy);
        arrow.m_36781_(2.5D + reno.m_217043_().m_188501_() * 1.0D); // 箭头自身伤害在 2.5~3.5 浮动
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        
        reno.m_6674_(InteractionHand.MAIN_HAND);
        reno.m_9236_().m_7967_(arrow);
        // Sound pitch is 1/(r*0.4+0.8) with r in [0,1), so it falls between about 0.83 and 1.25.
        reno.m_5496_(SoundEvents.f_11687_, 1.0F, 1.0F / (reno.m_217043_().m_188501_() * 0.4F + 0.8F));
        
        reno.recordAction("bow_shot");
    }

    @Override
    public void m_8041_() {
        this.target = null;
        this.isDrawing = false;
        this.drawTimer = 0;
    }
}
