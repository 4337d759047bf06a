/*
 * Runs Reno's tick-by-tick fighting against a target, switching between a melee mode and a ranged
 * mode by distance. RANGED uses whatever item RenoInventoryController put in the main hand and
 * fires it through the shared Forge FakePlayer. MELEE uses m_7327_ with shield timing. Both modes
 * turn the body by at most 35 degrees per tick and steer through m_24988_ on the move control. The
 * two cooldowns count down every tick before anything else, and tickCombat is the only entry
 * point.
 */
package com.lanrolix.entity.reno.controllers;

import com.lanrolix.entity.RenoEntity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;

public class RenoCombatController {
    private final RenoEntity reno;

    public enum CombatMode { MELEE, RANGED }
    private CombatMode currentMode = CombatMode.MELEE;

    private int shootCooldown = 0;
    private int meleeCooldown = 0;

    public RenoCombatController(RenoEntity reno) {
        this.reno = reno;
    }

    /**
     * Equipment changes only on an actual mode change, so calling this every tick does not
     * re-equip.
     */
    public void setMode(CombatMode mode) {
        if (currentMode != mode) {
            currentMode = mode;
            if (mode == CombatMode.RANGED) {
                reno.getInventoryController().equipRanged();
                // A shield use still active in the off hand is stopped because equipRanged clears
                // that hand.
                if (reno.m_6117_() && reno.m_7655_() == InteractionHand.OFF_HAND) {
                    reno.m_5810_();
                }
            } else {
                reno.getInventoryController().equipMelee();
            }
        }
    }

    public void tickCombat(LivingEntity target, float dist, boolean isRetreating, boolean isDebugTick) {
        if (shootCooldown > 0) shootCooldown--;
        if (meleeCooldown > 0) meleeCooldown--;

        // 距离切换模式 (拉开到 6.0 开枪，进到 4.0 切刀)
        if (dist > 6.0F) setMode(CombatMode.RANGED);
        else if (dist < 4.0F) setMode(CombatMode.MELEE);

        // Retreating overrides the band with a single cut at 4, so at 5 a retreating Reno goes
        // RANGED even if it was in MELEE.
        if (isRetreating) {
            if (dist > 4.0F) setMode(CombatMode.RANGED);
            else setMode(CombatMode.MELEE);
        }

        if (currentMode == CombatMode.RANGED) {
            tickRanged(target, dist, isRetreating, isDebugTick);
        } else {
            tickMelee(target, dist, isRetreating, isDebugTick);
        }
    }

    private void tickRanged(LivingEntity target, float dist, boolean isRetreating, boolean isDebugTick) {
        double dx = target.m_20185_() - reno.m_20185_();
        double dz = target.m_20189_() - reno.m_20189_();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);

        double dy = target.m_20188_() - reno.m_20188_();

        // 弹道下坠补偿 (超过 6 格后每格抬高 0.14)
        double dropCompensation = Math.max(0, horizontalDist - 6.0D) * 0.14D;
        double adjustedDy = dy + dropCompensation;

        // Under 0.1 the angle is unstable, so facing is left unchanged.
        if (horizontalDist > 0.1D) {
            float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F;
            float targetPitch = (float) -(Mth.m_14136_(adjustedDy, horizontalDist) * (180F / Math.PI));

            // The wrapped difference is clamped to ±35 degrees, so a target 100 degrees off takes
            // three ticks to face; pitch, by contrast, is set at once.
            float deltaYaw = Mth.m_14177_(targetYaw - reno.m_146908_());
            float turnAmount = Mth.m_14036_(deltaYaw, -35.0F, 35.0F);
            float newYaw = reno.m_146908_() + turnAmount;

            reno.m_146922_(newYaw);
            reno.f_20883_ = newYaw;
            reno.f_20885_ = newYaw;
            reno.m_146926_(targetPitch);
        }

        // 距离控制：远了追击，近了后撤绕圈
        if (!isRetreating) {
            if (dist > 8.0F) {
                reno.m_21566_().m_24988_(1.0f, 0.0f); // 追击
                reno.m_6858_(true);
            } else if (dist < 5.0F) {
                // 后撤并左右绕圈
                reno.m_21566_().m_24988_(-0.5f, (reno.f_19797_ / 15 % 2 == 0) ? 0.3f : -0.3f); 
                reno.m_6858_(false);
            } else {
                reno.m_21566_().m_24988_(0.0f, 0.0f);
                reno.m_6858_(false);
            }
        } else {
            // While retreating, the backing value is larger (-0.8) and the sideways flip is
            // faster, every 10 ticks.
            reno.m_21566_().m_24988_(-0.8f, (reno.f_19797_ / 10 % 2 == 0) ? 0.4f : -0.4f);
            reno.m_6858_(false);
        }

        // 借助 Forge 假人使用主手物品开火
        if (shootCooldown <= 0 && reno.m_142582_(target)) {
            ItemStack mainHandItem = reno.m_21205_();
            if (!mainHandItem.m_41619_()) {
                // 确保主手物品带 NBT
                if (!mainHandItem.m_41782_()) mainHandItem.m_41751_(new CompoundTag());
                reno.m_21011_(InteractionHand.MAIN_HAND, true);

                if (reno.m_9236_() instanceof ServerLevel serverLevel) {
                    // 获取 Forge 默认假人
                    FakePlayer fakePlayer = 
                        FakePlayerFactory.getMinecraft(serverLevel);
                    
                    // 同步全方位物理状态 (xyz坐标，角度，朝向)
                    fakePlayer.m_6034_(reno.m_20185_(), reno.m_20186_(), reno.m_20189_());
                    fakePlayer.m_146922_(reno.m_146908_());
                    fakePlayer.m_146926_(reno.m_146909_());
                    fakePlayer.f_20885_ = reno.f_20885_;
                    fakePlayer.f_20883_ = reno.f_20883_;

                    // 扫空假人背包防混乱
                    fakePlayer.m_150109_().m_6211_();
                    
                    // 把主手武器塞给假人
                    if (!mainHandItem.m_41782_()) mainHandItem.m_41751_(new CompoundTag());
                    fakePlayer.m_21008_(InteractionHand.MAIN_HAND, mainHandItem);
                    fakePlayer.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
                    
                    // 重配发射土豆
                    ItemStack ammo = new ItemStack(Items.f_42620_, 64);
                    ammo.m_41751_(new CompoundTag()); // 这里也给个NBT
                    // A fresh 64-item ammo stack goes into the fake player's inventory on every
                    // shot, for the item to draw from.
                    fakePlayer.m_150109_().m_36054_(ammo);

                    // An exception from the item's use is caught and logged to stderr, and does
                    // not escape the entity tick.
                    try {
                        mainHandItem.m_41682_(serverLevel, fakePlayer, InteractionHand.MAIN_HAND);
                        
                        // 把 Reno 3 格内无主或属于假人的弹射物归到 Reno 名下
                        List<Projectile> projs = 
                            serverLevel.m_45976_(Projectile.class, 
                            reno.m_20191_().m_82400_(3.0D));
                            
                        // Any projectile within 3 blocks whose owner is null or a FakePlayer
                        // becomes Reno's, including ones that were not fired by this call.
                        for (Projectile proj : projs) {
                            if (proj.m_19749_() == null || proj.m_19749_() instanceof FakePlayer) {
                                proj.m_5602_(reno);
                            }
                        }
                    } catch (Exception e) {
                        System.err.println("[RenoCombatController] Create Mod FakePlayer Shot Failed: " + e.getMessage());
                    }
                }
                // Set whenever the main hand holds an item, even if the level is not a ServerLevel
                // or the use threw, so attempts are at least 25 ticks apart.
                shootCooldown = 25;
            }
        }
    }

    private void tickMelee(LivingEntity target, float dist, boolean isRetreating, boolean isDebugTick) {
        double dx = target.m_20185_() - reno.m_20185_();
        double dz = target.m_20189_() - reno.m_20189_();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);

        if (horizontalDist > 0.1D) {
            float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180F / Math.PI)) - 90.0F;
            float deltaYaw = Mth.m_14177_(targetYaw - reno.m_146908_());
            float turnAmount = Mth.m_14036_(deltaYaw, -35.0F, 35.0F);
            float newYaw = reno.m_146908_() + turnAmount;
            reno.m_146922_(newYaw);
            reno.f_20883_ = newYaw;
            reno.f_20885_ = newYaw;
        }

        float zza = 0.0F; 
        float xxa = 0.0F;

        // Four distance cases: retreat backs off with the shield up, over 2.6 advances with
        // strafing, under 1.4 backs off, and from 1.4 to 2.6 it holds position.
        if (isRetreating) {
            zza = -0.8F;
            reno.m_6858_(false);
            // 后撤时举盾
            if (reno.m_21206_().m_150930_(Items.f_42740_) && !reno.m_6117_()) {
                reno.m_6672_(InteractionHand.OFF_HAND);
            }
        } else if (dist > 2.6F) {
            zza = 1.0F; reno.m_6858_(true);
            xxa = (reno.f_19797_ / 15 % 2 == 0) ? 0.3F : -0.3F; 
            if (reno.m_6117_() && reno.m_7655_() == InteractionHand.OFF_HAND) reno.m_5810_();
        } else if (dist < 1.4F) {
            zza = -0.6F; reno.m_6858_(false);
            if (reno.m_6117_() && reno.m_7655_() == InteractionHand.OFF_HAND) reno.m_5810_();
        } else {
            zza = 0.0F; reno.m_6858_(false);
            // 持盾格挡
            if (reno.f_19797_ % 40 < 20 && reno.m_21206_().m_150930_(Items.f_42740_)) {
                if (!reno.m_6117_()) reno.m_6672_(InteractionHand.OFF_HAND);
            } else {
                if (reno.m_6117_() && reno.m_7655_() == InteractionHand.OFF_HAND) reno.m_5810_();
            }
        }

        reno.m_21566_().m_24988_(zza, xxa);

        // 近战攻击，范围 2.8
        if (dist <= 2.8F && meleeCooldown <= 0) {
            if (reno.m_6117_() && reno.m_7655_() == InteractionHand.OFF_HAND) reno.m_5810_();
            reno.m_21011_(InteractionHand.MAIN_HAND, true);
            
            // 原生伤害结算
            reno.m_7327_(target);
            // Melee cooldown is 15..19 ticks.
            meleeCooldown = 15 + reno.m_217043_().m_188503_(5);
            
            // 随机跳跃暴击
            if (reno.m_217043_().m_188501_() < 0.15F && reno.m_20096_()) {
                reno.m_21569_().m_24901_();
                reno.recordAction("crit_jump");
            }
        }
    }
}
