/*
 * Drives a flying scythe tied to a DevilFrogportBlockEntity at ownerPos. It hovers over that block
 * and picks the nearest valid living entity inside the block entity's current area. It then flies
 * at it, strikes once for 8 damage, pulls back, waits and repeats, and flies home when nothing is
 * left. On the server each tick advances stateTimer, checks the owner block entity, runs one state
 * handler and eases yaw and pitch, while on the client only the tilt and bob values read by the
 * renderer change. The target is kept both as a cached reference and as a UUID so it can be found
 * again after loading, and every handler moves through smoothMoveTowards, which blends new
 * velocity with the old.
 */
package com.lanrolix.entity;

import com.lanrolix.block.frogport.DevilFrogportBlockEntity;
import com.lanrolix.content.AllEntityTypes;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DevilScytheEntity extends Entity {

    // ═══════════════════════════════════════════════════
    //  STATE MACHINE
    // ═══════════════════════════════════════════════════
    public enum ScytheState {
        IDLE,           // Gently hovering above the frogport
        FLY_TO,         // Flying toward the next target
        APPROACH,       // Closing distance to the target
        STRIKE,         // Horizontal sweep — the hit moment (10 ticks)
        RETREAT,        // Pulling back from the target
        COOLDOWN,       // Hovering, waiting between attacks
        RETURN          // Flying back to rest position
    }

    /**
     * Holds the ScytheState ordinal; getScytheState indexes values() with it, so reordering the
     * enum changes what stored values mean.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.m_135353_(DevilScytheEntity.class, EntityDataSerializers.f_135028_);

    // ═══════════════════════════════════════════════════
    //  MOVEMENT TUNING
    // ═══════════════════════════════════════════════════
    private static final float LERP_FACTOR_FLY = 0.08f;        // lerp factor when flying to target
    private static final float LERP_FACTOR_APPROACH = 0.06f;   // slower, more deliberate approach
    private static final float LERP_FACTOR_RETREAT = 0.12f;    // quick pull-back
    private static final float LERP_FACTOR_RETURN = 0.07f;     // smooth return flight
    private static final float LERP_FACTOR_IDLE = 0.04f;       // lazy hovering

    private static final float MAX_SPEED_FLY = 0.4f;
    private static final float MAX_SPEED_APPROACH = 0.2f;
    private static final float MAX_SPEED_RETREAT = 0.25f;
    private static final float MAX_SPEED_RETURN = 0.35f;

    /**
     * Range checks measure to a point at 0.6 of the target's height, not to its feet.
     */
    private static final double APPROACH_RANGE = 3.0;    // start approaching when this close
    private static final double STRIKE_RANGE = 1.8;      // actually strike when this close
    private static final double RETREAT_DISTANCE = 3.5;  // retreat this far before cooldown
    private static final double IDLE_HOVER_HEIGHT = 1.5; // how high above frogport

    // ═══════════════════════════════════════════════════
    //  TIMING
    // ═══════════════════════════════════════════════════
    private static final int COOLDOWN_TICKS = 80;         // 4 seconds between attacks
    /**
     * STRIKE lasts exactly this many ticks: the timer reads 1 on its first tick and the state ends
     * when it reaches 10.
     */
    private static final int STRIKE_DURATION = 10;        // 10 ticks horizontal sweep
    private static final int MAX_IDLE_TICKS = 100;        // idle timer wraps after 5 seconds

    // ═══════════════════════════════════════════════════
    //  STATE
    // ═══════════════════════════════════════════════════
    private BlockPos ownerPos;
    /**
     * Only the UUID is saved; cachedTarget is rebuilt from it by getTarget, and the two are
     * cleared together whenever the target is dropped.
     */
    private UUID targetUUID;
    private LivingEntity cachedTarget;
    /**
     * Reset to 0 by setScytheState and incremented before the handler runs, so a handler's first
     * tick in a new state sees 1; only the server advances it.
     */
    private int stateTimer = 0;
    /**
     * Set only when a strike ends; tickRetreat goes straight to COOLDOWN if it is null.
     */
    private Vec3 retreatTarget;
    /**
     * Filled by computeApproachOffset as FLY_TO switches to APPROACH, the only way into APPROACH;
     * it is not saved, but a loaded scythe starts in IDLE, so it is set again before use.
     */
    private Vec3 approachOffset; // sideways offset for approach angle variety

    // Rotation state
    private float targetYaw = 0;
    private float targetPitch = 0;

    // Client animation
    public float strikeTilt = 0; // for renderer
    public float prevStrikeTilt = 0;
    public float bobPhase = 0;

    /**
     * Leaves ownerPos null until the other constructor or saved data sets it; a null owner makes
     * the server tick remove the scythe.
     */
    public DevilScytheEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true; // noPhysics
        this.m_20242_(true);  // noGravity
    }

    /**
     * Starts at the horizontal centre of the owner block, IDLE_HOVER_HEIGHT above its base, the
     * same point tickReturn flies back to.
     */
    public DevilScytheEntity(Level level, BlockPos ownerPos) {
        this(AllEntityTypes.DEVIL_SCYTHE.get(), level);
        this.ownerPos = ownerPos;
        // Start at owner position + hover height
        this.m_6034_(ownerPos.m_123341_() + 0.5, ownerPos.m_123342_() + IDLE_HOVER_HEIGHT, ownerPos.m_123343_() + 0.5);
    }

    @Override
    protected void m_8097_() {
        // IDLE is the initial value; m_7380_ does not write the state, so a scythe read from saved
        // data also begins in IDLE.
        this.f_19804_.m_135372_(DATA_STATE, ScytheState.IDLE.ordinal());
    }

    public ScytheState getScytheState() {
        return ScytheState.values()[this.f_19804_.m_135370_(DATA_STATE)];
    }

    /**
     * Every state change goes through here so stateTimer restarts; tickFlyTo swapping targets
     * without calling it keeps the timer running.
     */
    private void setScytheState(ScytheState state) {
        this.f_19804_.m_135381_(DATA_STATE, state.ordinal());
        this.stateTimer = 0;
    }

    // ═══════════════════════════════════════════════════
    //  MAIN TICK
    // ═══════════════════════════════════════════════════
    @Override
    public void m_8119_() {
        super.m_8119_();

        // When the level's f_46443_ flag is set only the animation values change; targeting,
        // movement and damage run only on the other side.
        if (this.m_9236_().f_46443_) {
            tickClientAnimation();
            return;
        }

        stateTimer++;

        // Checked every tick, so removing or replacing the frogport block entity makes the scythe
        // call m_146870_ on its next tick.
        if (ownerPos == null || !isOwnerValid()) {
            m_146870_();
            return;
        }

        switch (getScytheState()) {
            case IDLE -> tickIdle();
            case FLY_TO -> tickFlyTo();
            case APPROACH -> tickApproach();
            case STRIKE -> tickStrike();
            case RETREAT -> tickRetreat();
            case COOLDOWN -> tickCooldown();
            case RETURN -> tickReturn();
        }

        // Smooth rotation interpolation
        float currentYaw = m_146908_();
        // Yaw and pitch close 15% of the remaining gap per tick: a 40° gap becomes 34°, then
        // 28.9°. The yaw gap passes through Mth.m_14177_ first, while pitch uses the raw
        // difference.
        float yawDiff = Mth.m_14177_(targetYaw - currentYaw);
        m_146922_(currentYaw + yawDiff * 0.15f);

        float currentPitch = m_146909_();
        float pitchDiff = targetPitch - currentPitch;
        m_146926_(currentPitch + pitchDiff * 0.15f);
    }

    // ═══════════════════════════════════════════════════
    //  STATE HANDLERS
    // ═══════════════════════════════════════════════════

    private void tickIdle() {
        // Gentle bob at frogport
        float bobY = (float)Math.sin(stateTimer * 0.05) * 0.1f;
        // The hover point rises and falls by up to 0.1 block, and the 0.05 speed cap keeps idle
        // drift slow.
        Vec3 hoverPos = Vec3.m_82512_(ownerPos).m_82520_(0, IDLE_HOVER_HEIGHT + bobY, 0);
        smoothMoveTowards(hoverPos, LERP_FACTOR_IDLE, 0.05f);

        // Look for targets
        LivingEntity target = findTarget();
        if (target != null) {
            setTarget(target);
            setScytheState(ScytheState.FLY_TO);
        } else if (stateTimer > MAX_IDLE_TICKS) {
            stateTimer = 0;
        }
    }

    private void tickFlyTo() {
        LivingEntity target = getTarget();
        // A dead target or one outside the frogport's current area is dropped; the nearest other
        // target is taken without leaving FLY_TO, otherwise the scythe heads home.
        if (target == null || !target.m_6084_() || !isTargetInRadius(target)) {
            cachedTarget = null;
            targetUUID = null;
            LivingEntity next = findTarget();
            if (next != null) {
                setTarget(next);
            } else {
                setScytheState(ScytheState.RETURN);
            }
            return;
        }

        // Aims at 0.6 of the target's height; once within APPROACH_RANGE (3.0) of that point it
        // picks a side to come in from.
        Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.6, 0);
        double dist = this.m_20182_().m_82554_(targetPos);

        if (dist <= APPROACH_RANGE) {
            computeApproachOffset(target);
            setScytheState(ScytheState.APPROACH);
            return;
        }

        smoothMoveTowards(targetPos, LERP_FACTOR_FLY, MAX_SPEED_FLY);
        faceTarget(targetPos);
    }

    private void tickApproach() {
        LivingEntity target = getTarget();
        if (target == null || !target.m_6084_() || !isTargetInRadius(target)) {
            cachedTarget = null;
            targetUUID = null;
            transitionToNextTarget();
            return;
        }

        // Steers to a point 1.5 blocks beside the target but measures to the target's centre line;
        // since 1.5 is under STRIKE_RANGE (1.8), reaching the side point is enough to start the
        // strike.
        Vec3 sidePos = target.m_20182_().m_82520_(
                approachOffset.f_82479_,
                target.m_20206_() * 0.6,
                approachOffset.f_82481_);

        double dist = this.m_20182_().m_82554_(target.m_20182_().m_82520_(0, target.m_20206_() * 0.6, 0));

        if (dist <= STRIKE_RANGE) {
            setScytheState(ScytheState.STRIKE);
            return;
        }

        smoothMoveTowards(sidePos, LERP_FACTOR_APPROACH, MAX_SPEED_APPROACH);
        faceTarget(target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0));
    }

    private void tickStrike() {
        LivingEntity target = getTarget();

        // Deal damage on the first tick of the strike
        if (this.stateTimer == 1 && target != null && target.m_6084_()) {
            DamageSource source = this.m_9236_().m_269111_().m_269264_();
            target.m_6469_(source, 8.0f);

            // Horizontal knockback
            Vec3 knockDir = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            target.m_147240_(0.5, -knockDir.f_82479_, -knockDir.f_82481_);

            // Pitch is random between 0.8 and 1.2 so repeated strikes don't sound identical.
            this.m_9236_().m_5594_(null, this.m_20183_(),
                    SoundEvents.f_12317_, SoundSource.BLOCKS, 1f,
                    0.8f + f_19796_.m_188501_() * 0.4f);

            // Sync swing to frogport BE
            if (ownerPos != null) {
                BlockEntity be = this.m_9236_().m_7702_(ownerPos);
                if (be instanceof DevilFrogportBlockEntity devil) {
                    // Stores the level's m_46467_ value as the swing time, then calls sendData on
                    // the block entity.
                    devil.lastSwingTick = this.m_9236_().m_46467_();
                    devil.sendData();
                }
            }
        }

        // Runs on tick 10; the retreat point is 3.5 blocks straight away from the target, or 2
        // blocks up if the target is gone.
        if (stateTimer >= STRIKE_DURATION) {
            // Compute retreat target — pull back from the target
            if (target != null && target.m_6084_()) {
                Vec3 awayDir = this.m_20182_().m_82546_(target.m_20182_()).m_82541_();
                retreatTarget = this.m_20182_().m_82549_(awayDir.m_82490_(RETREAT_DISTANCE));
            } else {
                retreatTarget = this.m_20182_().m_82520_(0, 2.0, 0);
            }
            setScytheState(ScytheState.RETREAT);
        }
    }

    private void tickRetreat() {
        if (retreatTarget == null) {
            setScytheState(ScytheState.COOLDOWN);
            return;
        }

        double dist = this.m_20182_().m_82554_(retreatTarget);
        // Ends within 0.5 block of the point or on the 31st tick, so a slow final approach cannot
        // hold the scythe in RETREAT.
        if (dist < 0.5 || stateTimer > 30) {
            setScytheState(ScytheState.COOLDOWN);
            return;
        }

        smoothMoveTowards(retreatTarget, LERP_FACTOR_RETREAT, MAX_SPEED_RETREAT);
    }

    private void tickCooldown() {
        // Hover in place
        float bobY = (float)Math.sin(stateTimer * 0.06) * 0.05f;
        // The hover point is the current position plus at most 0.005, so the pull is tiny; with
        // the 0.6 blend this mainly lets retreat speed decay, e.g. 0.25 becomes about 0.15 and
        // then 0.09.
        Vec3 hoverPos = this.m_20182_().m_82520_(0, bobY * 0.1, 0);
        smoothMoveTowards(hoverPos, LERP_FACTOR_IDLE * 0.5f, 0.02f);

        // After 80 ticks it goes after the same target again if it is still alive and in the area,
        // otherwise it picks another or returns.
        if (stateTimer >= COOLDOWN_TICKS) {
            LivingEntity target = getTarget();
            if (target != null && target.m_6084_() && isTargetInRadius(target)) {
                setScytheState(ScytheState.FLY_TO);
            } else {
                cachedTarget = null;
                targetUUID = null;
                transitionToNextTarget();
            }
        }
    }

    private void tickReturn() {
        // Within 0.5 block of home it switches to IDLE, whose bobbing hover takes over from here.
        Vec3 homePos = Vec3.m_82512_(ownerPos).m_82520_(0, IDLE_HOVER_HEIGHT, 0);
        double dist = this.m_20182_().m_82554_(homePos);

        if (dist < 0.5) {
            setScytheState(ScytheState.IDLE);
            return;
        }

        smoothMoveTowards(homePos, LERP_FACTOR_RETURN, MAX_SPEED_RETURN);
        faceTarget(homePos);
    }

    // ═══════════════════════════════════════════════════
    //  MOVEMENT — smooth lerp + preserved momentum
    // ═══════════════════════════════════════════════════

    /**
     * Smoothly moves toward a target position by blending the desired velocity
     * with the current velocity instead of hard-snapping.
     */
    private void smoothMoveTowards(Vec3 target, float lerpFactor, float maxSpeed) {
        // Example with FLY values 10 blocks away and no motion: desired is 0.8, clamped to 0.4;
        // blended speed is then 0.16, 0.256, 0.314 and keeps rising toward 0.4.
        Vec3 diff = target.m_82546_(this.m_20182_());
        double dist = diff.m_82553_();

        // Under 0.001 block the motion is zeroed, so the blend does not carry the scythe past a
        // point it has reached.
        if (dist < 0.001) {
            this.m_20256_(Vec3.f_82478_);
            return;
        }

        // Desired velocity toward target
        Vec3 desired = diff.m_82490_(lerpFactor);

        // Clamp to max speed
        double speed = desired.m_82553_();
        if (speed > maxSpeed) {
            desired = desired.m_82541_().m_82490_(maxSpeed);
        }

        // Blend with current velocity (60% current for smooth inertia)
        Vec3 currentMotion = this.m_20184_();
        Vec3 blended = currentMotion.m_82490_(0.6).m_82549_(desired.m_82490_(0.4));

        // Clamp the blended result
        if (blended.m_82553_() > maxSpeed) {
            blended = blended.m_82541_().m_82490_(maxSpeed);
        }

        // The velocity is stored so the next call blends from it, and the position is moved
        // directly by the same amount.
        this.m_20256_(blended);
        this.m_6034_(m_20185_() + blended.f_82479_,
                      m_20186_() + blended.f_82480_,
                      m_20189_() + blended.f_82481_);
    }

    // ═══════════════════════════════════════════════════
    //  ROTATION
    // ═══════════════════════════════════════════════════
    private void transitionToNextTarget() {
        // Shared by APPROACH and COOLDOWN; unlike tickFlyTo it always enters FLY_TO afresh, which
        // restarts stateTimer.
        LivingEntity next = findTarget();
        if (next != null) {
            setTarget(next);
            setScytheState(ScytheState.FLY_TO);
        } else {
            setScytheState(ScytheState.RETURN);
        }
    }

    private void faceTarget(Vec3 target) {
        Vec3 diff = target.m_82546_(this.m_20182_());
        double horizontalDist = Math.sqrt(diff.f_82479_ * diff.f_82479_ + diff.f_82481_ * diff.f_82481_);

        // Yaw is 0 for a target along +Z and -90 for one along +X; pitch is positive when the
        // target is below, e.g. 1 block down and 1 across gives 45.
        targetYaw = (float)(Math.toDegrees(Math.atan2(-diff.f_82479_, diff.f_82481_)));
        targetPitch = (float)(Math.toDegrees(Math.atan2(-diff.f_82480_, horizontalDist)));
    }

    // ═══════════════════════════════════════════════════
    //  APPROACH VARIETY
    // ═══════════════════════════════════════════════════
    private void computeApproachOffset(LivingEntity target) {
        // Approach from the side — rotate 90° around the target
        Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
        // The random sign picks the left or right side; for toTarget (1,0,0) and sign 1 the offset
        // is (0,0,1.5).
        double sign = f_19796_.m_188499_() ? 1.0 : -1.0;
        // Perpendicular on the XZ plane
        approachOffset = new Vec3(-toTarget.f_82481_ * sign * 1.5, 0, toTarget.f_82479_ * sign * 1.5);
    }

    // ═══════════════════════════════════════════════════
    //  TARGET FINDING
    // ═══════════════════════════════════════════════════
    private boolean isTargetInRadius(LivingEntity target) {
        if (ownerPos == null || m_9236_() == null) return false;
        BlockEntity be = m_9236_().m_7702_(ownerPos);
        if (!(be instanceof DevilFrogportBlockEntity devil)) return false;

        // The area is rebuilt from the frogport's current radius on every check, so a shrinking
        // radius drops a target mid-attack.
        int radius = devil.getCurrentRadius();
        AABB area = DevilFrogportBlockEntity.createArea(ownerPos, radius);
        return area.m_82390_(target.m_20182_());
    }

    private LivingEntity findTarget() {
        if (ownerPos == null || m_9236_() == null) return null;
        BlockEntity be = m_9236_().m_7702_(ownerPos);
        if (!(be instanceof DevilFrogportBlockEntity devil)) return null;

        int radius = devil.getCurrentRadius();
        AABB area = DevilFrogportBlockEntity.createArea(ownerPos, radius);
        // Only entities passing the frogport's isValidTarget count; the smallest m_20280_ value
        // wins, and on a tie the one listed first is kept because the comparison is strict.
        List<LivingEntity> entities = m_9236_().m_6443_(LivingEntity.class, area, devil::isValidTarget);
        if (entities.isEmpty()) return null;

        LivingEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        for (LivingEntity e : entities) {
            double dist = e.m_20280_(this);
            if (dist < closestDist) {
                closestDist = dist;
                closest = e;
            }
        }
        return closest;
    }

    private void setTarget(LivingEntity target) {
        this.targetUUID = target.m_20148_();
        this.cachedTarget = target;
    }

    private LivingEntity getTarget() {
        // The cached reference is used while it passes both checks; otherwise the UUID is looked
        // up in the server level, which recovers the target after loading when only the UUID is
        // known.
        if (cachedTarget != null && cachedTarget.m_6084_() && !cachedTarget.m_213877_()) {
            return cachedTarget;
        }
        if (targetUUID != null && m_9236_() instanceof ServerLevel serverLevel) {
            Entity e = serverLevel.m_8791_(targetUUID);
            if (e instanceof LivingEntity living && living.m_6084_()) {
                cachedTarget = living;
                return living;
            }
        }
        // Clearing both here means a target that cannot be found is not looked up again.
        cachedTarget = null;
        targetUUID = null;
        return null;
    }

    private boolean isOwnerValid() {
        if (ownerPos == null || m_9236_() == null) return false;
        BlockEntity be = m_9236_().m_7702_(ownerPos);
        return be instanceof DevilFrogportBlockEntity;
    }

    // ═══════════════════════════════════════════════════
    //  CLIENT
    // ═══════════════════════════════════════════════════
    private long lastClientTickNano = 0;

    private void tickClientAnimation() {
        long now = System.nanoTime();
        // The first call has no earlier time, so it never counts as a gap; after more than 200 ms
        // (200,000,000 ns) the previous tilt is set equal to the current one and nothing advances,
        // so the renderer shows no jump across the pause.
        boolean pauseGap = lastClientTickNano != 0 && (now - lastClientTickNano) > 200_000_000L;
        lastClientTickNano = now;

        if (pauseGap) {
            this.prevStrikeTilt = this.strikeTilt;
            return;
        }

        this.prevStrikeTilt = this.strikeTilt;

        ScytheState state = getScytheState();

        bobPhase += 0.05f;

        if (state == ScytheState.STRIKE) {
            // Strike: tilt toward 55 degrees for the sweep
            strikeTilt = Mth.m_14179_(0.3f, strikeTilt, 55f);
        } else {
            strikeTilt = Mth.m_14179_(0.15f, strikeTilt, 0f);
        }
    }

    // ═══════════════════════════════════════════════════
    //  NBT
    // ═══════════════════════════════════════════════════
    @Override
    protected void m_7378_(CompoundTag tag) {
        // Owner coordinates are read only when OwnerX exists; without it ownerPos stays null and
        // the first server tick removes the scythe.
        if (tag.m_128441_("OwnerX")) {
            ownerPos = new BlockPos(tag.m_128451_("OwnerX"), tag.m_128451_("OwnerY"), tag.m_128451_("OwnerZ"));
        }
        if (tag.m_128403_("TargetUUID")) {
            targetUUID = tag.m_128342_("TargetUUID");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Writes the owner as three ints plus the target UUID; state, timer, retreat point and
        // approach offset are not saved.
        if (ownerPos != null) {
            tag.m_128405_("OwnerX", ownerPos.m_123341_());
            tag.m_128405_("OwnerY", ownerPos.m_123342_());
            tag.m_128405_("OwnerZ", ownerPos.m_123343_());
        }
        if (targetUUID != null) {
            tag.m_128362_("TargetUUID", targetUUID);
        }
    }

    // ═══════════════════════════════════════════════════
    //  ENTITY OVERRIDES
    // ═══════════════════════════════════════════════════
    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Cannot be damaged — only despawns when owner invalid
        return false;
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    public boolean m_20147_() {
        return true;
    }

    public BlockPos getOwnerPos() {
        return ownerPos;
    }
}
