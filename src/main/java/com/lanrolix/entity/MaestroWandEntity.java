package com.lanrolix.entity;

import com.lanrolix.block.frogport.ICoordinatorBoosted;
import com.lanrolix.block.frogport.MaestroFrogportBlockEntity;
import com.lanrolix.content.AllEntityTypes;
import com.lanrolix.sounds.ModSounds;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Entity thrown from a frogport that flies a fixed parametric arc to a point locked at creation
 * and back, hitting its target at most once on the way.
 */
public class MaestroWandEntity extends Entity {

    public enum WandState {
        FLYING,
        RETURN
    }

    // Synced Data
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.m_135353_(MaestroWandEntity.class, EntityDataSerializers.f_135028_);

    // Config
    private static final float ATTACK_DAMAGE = 4.0F;
    /**
     * Always larger than FLIGHT_DURATION, so this despawn only fires if the catch check at t >=
     * 0.97 never ran.
     */
    private static final int MAX_LIFETIME = 200; // 10 seconds safety de-spawn
    private static final int FLIGHT_DURATION = 30; // whole out-and-back flight, in ticks

    // Boomerang arc parameters
    private static final float ARC_WIDTH = 3.0F;
    private static final float ARC_HEIGHT = 1.5F;

    // State
    private BlockPos ownerPos;
    private UUID targetUUID;
    private LivingEntity cachedTarget;

    // Flight paths (calculated once at creation)
    private Vec3 originPos;
    private Vec3 targetPos;
    private Vec3 perpendicular; // Perpendicular axis for the arc (horizontal)

    private boolean hasDealtDamage = false;
    private int lifetimeTicks = 0;

    // Visual Spin
    public float spinAngle = 0.0F;
    public float prevSpinAngle = 0.0F;

    private boolean firstClientTick = true;
    private long lastClientTickNano = 0L;

    public MaestroWandEntity(EntityType<?> type, Level level) {
        super((EntityType<? extends MaestroWandEntity>) type, level);
        this.f_19794_ = true; // No collision physics
        this.m_20242_(true);
    }

    /**
     * Server-side constructor: a wand thrown from the frogport at ownerPos toward target.
     */
    public MaestroWandEntity(Level level, BlockPos ownerPos, LivingEntity target) {
        this(AllEntityTypes.MAESTRO_WAND.get(), level);
        this.ownerPos = ownerPos;

        // Origin: top of the frogport
        this.originPos = new Vec3(
                ownerPos.m_123341_() + 0.5,
                ownerPos.m_123342_() + 1.2,
                ownerPos.m_123343_() + 0.5
        );
        m_146884_(this.originPos);

        this.targetUUID = target.m_20148_();
        this.cachedTarget = target;

        // Lock the target position at creation time
        this.targetPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);

        // Calculate perpendicular axis for the boomerang arc
        computePerpendicular();
    }

    private void computePerpendicular() {
        if (originPos != null && targetPos != null) {
            Vec3 forward = targetPos.m_82546_(originPos);
            Vec3 up = new Vec3(0, 1, 0);
            perpendicular = forward.m_82537_(up);
            // When the target is straight above or below, the cross product with up is near zero
            // and cannot be normalised, so a fixed X axis is used.
            if (perpendicular.m_82556_() < 0.01) {
                perpendicular = new Vec3(1, 0, 0);
            } else {
                perpendicular = perpendicular.m_82541_();
            }
        } else {
            perpendicular = new Vec3(1, 0, 0);
        }
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_STATE, WandState.FLYING.ordinal());
    }

    public WandState getWandState() {
        // The synced int is clamped to a valid ordinal so an out-of-range value cannot throw.
        return WandState.values()[Mth.m_14045_(this.f_19804_.m_135370_(DATA_STATE), 0, WandState.values().length - 1)];
    }

    private void setWandState(WandState state) {
        this.f_19804_.m_135381_(DATA_STATE, state.ordinal());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        this.lifetimeTicks++;

        // Safety despawn if things get weird
        if (this.lifetimeTicks > MAX_LIFETIME) {
            this.m_146870_();
            return;
        }

        // --- SERVER LOGIC ---
        if (!this.m_9236_().f_46443_) {
            tickServerMovement();
            tickServerLogic();
        }

        // --- CLIENT LOGIC ---
        if (this.m_9236_().f_46443_) {
            long now = System.nanoTime();
            // A gap over 200 ms between client ticks is treated as a pause.
            boolean pauseGap = lastClientTickNano != 0L && (now - lastClientTickNano) > 200_000_000L;
            lastClientTickNano = now;

            if (firstClientTick || pauseGap) {
                this.prevSpinAngle = this.spinAngle;
                this.firstClientTick = false;
            }

            // This overwrites the reset above, so both branches leave prevSpinAngle equal to the
            // value before this tick's step.
            this.prevSpinAngle = this.spinAngle;
            // 25 degrees per tick wraps at 360, so the renderer can interpolate between
            // prevSpinAngle and spinAngle.
            this.spinAngle += 25.0F;
            if (this.spinAngle >= 360.0F) this.spinAngle -= 360.0F;
        }
    }

    /**
     * Server-side movement: set position directly along the boomerang arc.
     * No physics, no gravity - pure parametric motion.
     */
    private void tickServerMovement() {
        if (originPos == null || targetPos == null || perpendicular == null) return;

        // Progress runs 0 to 1 over FLIGHT_DURATION ticks; with 30 ticks, tick 15 gives t = 0.5,
        // the turnaround at the target point.
        float t = Mth.m_14036_((float)lifetimeTicks / FLIGHT_DURATION, 0.0F, 1.0F);

        // Calculate the boomerang arc position
        Vec3 pos = computeBoomerangPosition(t);

        // Calculate velocity for rotation (direction of movement)
        Vec3 oldPos = this.m_20182_();
        // Velocity is the last tick's step, used both by the client and by the knockback direction
        // in dealDamage.
        Vec3 delta = pos.m_82546_(oldPos);

        // Set my motion to the delta for client interpolation
        this.m_20256_(delta);

        // Directly set position (bypasses normal entity physics)
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);

        // Rotate my visual to face the direction of travel
        if (delta.m_82556_() > 0.0001) {
            float yaw = (float) (Mth.m_14136_(delta.f_82479_, delta.f_82481_) * (180F / (float) Math.PI));
            float pitch = (float) (Mth.m_14136_(delta.f_82480_, delta.m_165924_()) * (180F / (float) Math.PI));

            // Eases 30% of the way per tick to avoid snapping; rotLerp handles yaw wrap-around at
            // ±180.
            this.m_146922_(Mth.m_14189_(0.3F, this.m_146908_(), yaw));
            this.m_146926_(Mth.m_14179_(0.3F, this.m_146909_(), pitch));
        }
    }

    /**
     * Server-side game logic: damage,phase transitions, catch check.
     */
    private void tickServerLogic() {
        float t = Mth.m_14036_((float)lifetimeTicks / FLIGHT_DURATION, 0.0F, 1.0F);

        // Phase transition: Flight -> return
        if (t > 0.5F && this.getWandState() == WandState.FLYING) {
            this.setWandState(WandState.RETURN);
        }

        // Damage Check: around the middle of the flight, near target
        if (!this.hasDealtDamage && t >= 0.4F && t <= 0.6F) {
            Vec3 pos = this.m_20182_();

            if (this.targetPos != null) {
                double distSq = pos.m_82557_(this.targetPos);
                if (distSq < 9.0) {
                    dealDamage();
                    // Set even when dealDamage returns early for a dead or missing target, so a
                    // wand never tries twice.
                    this.hasDealtDamage = true;
                }
            }
        }

        // Catch check: wand has returned to the Maestro
        if (t >= 0.97F) {
            if (this.ownerPos != null) {
                BlockEntity be = this.m_9236_().m_7702_(this.ownerPos);
                if (be instanceof MaestroFrogportBlockEntity maestro) {
                    maestro.onWandCaught();
                }
            }
            this.m_146870_();
        }
    }

    /**
     * Calculate position along a boomerang arc.
     * Phase 1 (t: 0->0.5): origin -> target with perpendicular arc offset.
     * Phase 2 (t: 0.5->1): target -> origin with opposite arc offset.
     */
    private Vec3 computeBoomerangPosition(float t) {
        // Base linear interpolation between origin and target
        float forwardT; // 0->1 for first half, 1->0 for second half
        if (t <= 0.5F) {
            forwardT = t / 0.5F; // 0->1
        } else {
            forwardT = 1.0F - (t - 0.5F) / 0.5F; // 1->0
        }

        // Smooth ease-in-out
        forwardT = forwardT * forwardT * (3.0F - 2.0F * forwardT);

        double baseX = originPos.f_82479_ + (targetPos.f_82479_ - originPos.f_82479_) * forwardT;
        double baseY = originPos.f_82480_ + (targetPos.f_82480_ - originPos.f_82480_) * forwardT;
        double baseZ = originPos.f_82481_ + (targetPos.f_82481_ - originPos.f_82481_) * forwardT;

        // Sine arc offset perpendicular to the flight path
        // Full period from t=0 to t=1: positive bulge during outbound,
        // negative bulge during return (reverses the lateral offset)
        float lateral = (float)Math.sin(t * 2.0 * Math.PI) * ARC_WIDTH;

        // Sine arc offset vertical (always positive - always arcs upward)
        float vertical = (float)Math.sin(t * Math.PI) * ARC_HEIGHT;

        // Apply lateral offset along perpendicular axis
        double offsetX = baseX + perpendicular.f_82479_ * lateral;
        double offsetY = baseY + vertical;
        double offsetZ = baseZ + perpendicular.f_82481_ * lateral;

        return new Vec3(offsetX, offsetY, offsetZ);
    }

    /**
     * Interpolation for the client.
     */
    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        this.m_6034_(x, y, z);
        this.m_146922_(yRot);
        this.m_146926_(xRot);
    }

    private void dealDamage() {
        LivingEntity target = getTarget();
        if (target == null || !target.m_6084_()) return;

        // The source has no attacker entity, so the target gets no living entity to credit or
        // retaliate against.
        DamageSource src = this.m_9236_().m_269111_().m_269333_(null);

        // Check if the coordinator boosts this attack
        float bonus = 0.0F;
        if (this.ownerPos != null) {
            BlockEntity ownerBE = this.m_9236_().m_7702_(this.ownerPos);
            if (ownerBE instanceof ICoordinatorBoosted cb && cb.lanrolix$isCoordinatorBoosted()) {
                // A boosted coordinator raises the hit from 4 to 6.
                bonus = 2.0F;
            }
        }
        target.m_6469_(src, ATTACK_DAMAGE + bonus);

        // Knockback
        Vec3 vel = this.m_20184_();
        if (vel.m_82556_() > 0.001) {
            Vec3 dir = vel.m_82541_();
            // The knockback vector is negated so the target is pushed along the wand's direction
            // of travel.
            target.m_147240_(0.5, -dir.f_82479_, -dir.f_82481_);
        }

        this.m_9236_().m_5594_(null, target.m_20183_(), ModSounds.MAESTRO_WAND_HIT.get(), SoundSource.BLOCKS, 1.0F, 1.1F + this.m_9236_().f_46441_.m_188501_() * 0.3F);
    }

    private LivingEntity getTarget() {
        // A dead cached target is re-resolved by UUID; this only works on a ServerLevel.
        if (this.cachedTarget != null && this.cachedTarget.m_6084_()) return this.cachedTarget;
        if (this.targetUUID != null && this.m_9236_() instanceof ServerLevel sl) {
            Entity e = sl.m_8791_(this.targetUUID);
            if (e instanceof LivingEntity living && living.m_6084_()) {
                this.cachedTarget = living;
                return living;
            }
        }
        return null;
    }

    // --- Data Persistence ---

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("OwnerX")) {
            this.ownerPos = new BlockPos(tag.m_128451_("OwnerX"), tag.m_128451_("OwnerY"), tag.m_128451_("OwnerZ"));
        }
        // The cached target entity is not saved, so after loading it is found again by this UUID.
        if (tag.m_128403_("TargetUUID")) this.targetUUID = tag.m_128342_("TargetUUID");
        if (tag.m_128441_("OriginX")) {
            this.originPos = new Vec3(tag.m_128459_("OriginX"), tag.m_128459_("OriginY"), tag.m_128459_("OriginZ"));
        }
        if (tag.m_128441_("TargetPosX")) {
            this.targetPos = new Vec3(tag.m_128459_("TargetPosX"), tag.m_128459_("TargetPosY"), tag.m_128459_("TargetPosZ"));
        }
        if (tag.m_128441_("PerpX")) {
            this.perpendicular = new Vec3(tag.m_128459_("PerpX"), tag.m_128459_("PerpY"), tag.m_128459_("PerpZ"));
        } else {
            // Data saved without the arc axis gets it recomputed from the loaded origin and target
            // points.
            computePerpendicular();
        }
        // Restoring the tick count resumes the arc at the same t instead of starting over.
        this.lifetimeTicks = tag.m_128451_("LifetimeTicks");
        this.hasDealtDamage = tag.m_128471_("HasDealtDamage");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerPos != null) {
            tag.m_128405_("OwnerX", this.ownerPos.m_123341_());
            tag.m_128405_("OwnerY", this.ownerPos.m_123342_());
            tag.m_128405_("OwnerZ", this.ownerPos.m_123343_());
        }
        if (this.targetUUID != null) tag.m_128362_("TargetUUID", this.targetUUID);
        if (this.originPos != null) {
            tag.m_128347_("OriginX", this.originPos.f_82479_);
            tag.m_128347_("OriginY", this.originPos.f_82480_);
            tag.m_128347_("OriginZ", this.originPos.f_82481_);
        }
        if (this.targetPos != null) {
            tag.m_128347_("TargetPosX", this.targetPos.f_82479_);
            tag.m_128347_("TargetPosY", this.targetPos.f_82480_);
            tag.m_128347_("TargetPosZ", this.targetPos.f_82481_);
        }
        if (this.perpendicular != null) {
            tag.m_128347_("PerpX", this.perpendicular.f_82479_);
            tag.m_128347_("PerpY", this.perpendicular.f_82480_);
            tag.m_128347_("PerpZ", this.perpendicular.f_82481_);
        }
        tag.m_128405_("LifetimeTicks", this.lifetimeTicks);
        tag.m_128379_("HasDealtDamage", this.hasDealtDamage);
    }

    /**
     * Cannot be picked, cannot be hurt, and ignores gravity and explosions.
     */
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public boolean m_20068_() { return true; }
    @Override public boolean m_20147_() { return true; }
}
