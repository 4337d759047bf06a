package com.lanrolix.entity;

import com.lanrolix.content.AllEntityTypes;
import com.lanrolix.content.AllItems;
import com.lanrolix.sounds.ModSounds;
import com.lanrolix.util.CreateStyleMessages;
import com.simibubi.create.content.equipment.wrench.WrenchItem;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class GatlingGunEntity extends Entity {

    // -------------------------------------------------------------------------
    // Synced data accessors — server writes, all clients read
    // -------------------------------------------------------------------------
    private static final EntityDataAccessor<Float> DATA_ROTATION_SPEED =
            SynchedEntityData.m_135353_(GatlingGunEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_BARREL_ANGLE =
            SynchedEntityData.m_135353_(GatlingGunEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_TURRET_YAW =
            SynchedEntityData.m_135353_(GatlingGunEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_GUN_PITCH =
            SynchedEntityData.m_135353_(GatlingGunEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_WHEEL_DISTANCE =
            SynchedEntityData.m_135353_(GatlingGunEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Byte> DATA_MODE =
            SynchedEntityData.m_135353_(GatlingGunEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Byte> DATA_DAMAGE_STAGE =
            SynchedEntityData.m_135353_(GatlingGunEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> DATA_HEAT =
            SynchedEntityData.m_135353_(GatlingGunEntity.class, EntityDataSerializers.f_135029_);

    // -------------------------------------------------------------------------
    // Tuning constants
    // -------------------------------------------------------------------------
    /** Degrees per tick at full speed. */
    private static final float MAX_BARREL_SPEED        = 36.0f;
    private static final float INERTIA_DECAY           = 0.97f;
    /** Speed added per tick while the driver is holding the crank button. */
    private static final float CRANK_ACCEL             = 0.04f;
    private static final int   BARREL_COUNT            = 6;
    private static final float SECTOR_DEGREES          = 60.0f; // 360 / 6

    /** Degrees/tick the turret can slew toward the driver's yaw. */
    private static final float TURRET_MAX_SPEED        = 3.0f;
    /** Blocks/tick the gun glides when the driver presses W. */
    private static final float MOVE_SPEED              = 0.12f;
    /** Degrees/tick the chassis turns when the driver presses A/D. */
    private static final float STEER_SPEED             = 3.0f;
    /** Max turret yaw offset from the hull, in degrees either way. */
    private static final float MAX_TURRET_ANGLE        = 50.0f;
    /** Max downward depression of the barrel (degrees). */
    private static final float MAX_PITCH_DOWN          = 30.0f;
    /** Max upward elevation of the barrel (degrees). */
    private static final float MAX_PITCH_UP            = 20.0f;
    /** Accumulated damage at which the gun is destroyed. */
    private static final float MAX_DURABILITY          = 60.0f;

    // -------------------------------------------------------------------------
    // Heat / overheat constants
    // -------------------------------------------------------------------------
    /** Heat units that must be reached before overheat engages. */
    private static final int MAX_HEAT_TICKS            = 240;
    private static final int OVERHEAT_COOLDOWN_TICKS   = 100;
    /** Heat added per fired projectile. */
    private static final float HEAT_PER_SHOT           = 1.0f;
    /** Heat passively removed per tick when the barrel is barely moving and not firing. */
    private static final float HEAT_PASSIVE_DECAY      = 0.5f;
    /** Heat removed per tick while the gun is overheated. */
    private static final float HEAT_OVERHEAT_DECAY     = 2.4f;

    // -------------------------------------------------------------------------
    // Mode constants
    // -------------------------------------------------------------------------
    public static final byte MODE_IDLE = 0;
    public static final byte MODE_SOLO = 1;
    public static final byte MODE_DUAL = 2;

    /** Number of ammo slots the gun inventory exposes. */
    private static final int AMMO_SLOTS = 9;

    // -------------------------------------------------------------------------
    // Server state
    // -------------------------------------------------------------------------
    private final SimpleContainer ammoInventory = new SimpleContainer(AMMO_SLOTS);

    /** Damage taken so far; the gun breaks at MAX_DURABILITY. */
    private float internalDamage = 0.0f;
    private int lastSector = 0;

    // Movement input from driver (server)
    private float  inputTargetYaw    = 0.0f;
    private boolean inputCranking    = false;
    private boolean inputMovingForward  = false;
    private boolean inputSteeringLeft   = false;
    private boolean inputSteeringRight  = false;

    /** Accumulated shot heat (0 → MAX_HEAT_TICKS). When ≥ MAX_HEAT_TICKS the gun enters continuous overheat mode. */
    private float   heatTicks     = 0.0f;
    /** True while the gun is in a forced-cooldown burst and cannot fire. */
    private boolean overheated    = false;

    // -------------------------------------------------------------------------
    // Client interpolation state
    // -------------------------------------------------------------------------
    public float prevTurretYaw  = 0.0f;
    public float prevGunPitch   = 0.0f;
    /** True until the first tick; forces prev = current so the render never interpolates from zero. */
    private boolean firstTick   = true;
    /** System.nanoTime() of the last tick — used to detect game-pause gaps. */
    private long    lastTickNano = 0L;

    // Local (not synced): advanced every client tick from the synced rotation speed.
    public float clientBarrelAngle     = 0.0f;
    public float prevClientBarrelAngle = 0.0f;

    // Wheel spin, tracked client-side from the actual movement.
    public float clientWheelDistance     = 0.0f;
    public float prevClientWheelDistance = 0.0f;

    /**
     * Client-side predicted turret yaw / gun pitch, so the turret follows the driver
     * without waiting for the server round-trip.
     */
    private float clientTurretYaw    = 0.0f;
    private float clientGunPitch     = 0.0f;
    private boolean  hasClientPrediction = false;

    // -------------------------------------------------------------------------
    // Lerp fields for server position updates
    // -------------------------------------------------------------------------
    private int   lerpSteps;
    private double lerpX;
    private double lerpY;
    private double lerpZ;
    private float  lerpYRot;

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------
    public GatlingGunEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
        this.m_274367_(1.0f);
    }

    public GatlingGunEntity(Level level, double x, double y, double z) {
        this(AllEntityTypes.GATLING_GUN.get(), level);
        this.m_6034_(x, y, z);
    }

    // -------------------------------------------------------------------------
    // SynchedEntityData
    // -------------------------------------------------------------------------
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ROTATION_SPEED, 0.0f);
        this.f_19804_.m_135372_(DATA_BARREL_ANGLE,   0.0f);
        this.f_19804_.m_135372_(DATA_TURRET_YAW,     0.0f);
        this.f_19804_.m_135372_(DATA_GUN_PITCH,      0.0f);
        this.f_19804_.m_135372_(DATA_WHEEL_DISTANCE, 0.0f);
        this.f_19804_.m_135372_(DATA_MODE,           MODE_IDLE);
        this.f_19804_.m_135372_(DATA_DAMAGE_STAGE,   (byte) 0);
        this.f_19804_.m_135372_(DATA_HEAT,           0.0f);
    }

    // -------------------------------------------------------------------------
    // Typed getters
    // -------------------------------------------------------------------------
    public float getRotationSpeed()  { return this.f_19804_.m_135370_(DATA_ROTATION_SPEED); }
    public float getBarrelAngle()    { return this.f_19804_.m_135370_(DATA_BARREL_ANGLE);   }
    public float getTurretYaw() {
        if (m_9236_().f_46443_ && hasClientPrediction) return clientTurretYaw;
        return this.f_19804_.m_135370_(DATA_TURRET_YAW);
    }
    public float getGunPitch() {
        if (m_9236_().f_46443_ && hasClientPrediction) return clientGunPitch;
        return this.f_19804_.m_135370_(DATA_GUN_PITCH);
    }
    public float getWheelDistance()  { return this.f_19804_.m_135370_(DATA_WHEEL_DISTANCE);  }
    public byte  getMode()           { return this.f_19804_.m_135370_(DATA_MODE);            }
    public byte  getDamageStage()    { return this.f_19804_.m_135370_(DATA_DAMAGE_STAGE);    }
    public float getHeat()           { return this.f_19804_.m_135370_(DATA_HEAT);            }
    public boolean isOverheated()    { return getHeat() >= 1.0f;                          }

    // -------------------------------------------------------------------------
    // Tick — shared logic, then branch for server vs client
    // -------------------------------------------------------------------------
    @Override
    public void m_8119_() {
        super.m_8119_();

        // ---- Prepare prev spin values BEFORE updating current.
        //
        // Reset to current immediately so interpolation factor = 0 on the first frame
        // (no lerp from zero). Also catches game-pause gaps: if the game was frozen
        // for more than 200 ms the accumulated delta from the previous render frame
        // may be enormous; snapping prev to current prevents the spin wheels from
        // appearing to rotate at extreme speed for one frame after resume.
        // Second assignment (unconditional): captures the previous tick's value
        // so the per-tick accumulators below have the right baseline to add to.
        long now = System.nanoTime();
        // A gap over 200 ms between ticks (200,000,000 ns) counts as a pause; the first tick never
        // counts because lastTickNano is still zero.
        boolean pauseGap = (lastTickNano != 0) && (now - lastTickNano > 200_000_000L); // >200 ms = pause
        lastTickNano = now;
        if (firstTick || pauseGap) {
            prevTurretYaw         = getTurretYaw();
            prevGunPitch          = getGunPitch();
            clientBarrelAngle     = getBarrelAngle();   // resync from server after pause
            prevClientBarrelAngle = clientBarrelAngle;
            clientWheelDistance   = getWheelDistance();
            prevClientWheelDistance = clientWheelDistance;
            firstTick = false;
        }
        // Runs every tick, after the resync above, so prev always holds the value from before this
        // tick's turret slew in tickTurret.
        prevTurretYaw         = getTurretYaw();
        prevGunPitch          = getGunPitch();

        // Advance barrel every tick on the CLIENT so spin is smooth (immune to packet jitter).
        // Server advances its own copy with the same formula.
        if (m_9236_().f_46443_) {
            prevClientBarrelAngle = clientBarrelAngle;
            // Uses the same step as the server barrel, so the two angles stay close without
            // syncing every tick; at full speed 1.0 this is 36 degrees a tick.
            clientBarrelAngle    += getRotationSpeed() * MAX_BARREL_SPEED;
            // A single subtraction is enough because one step is at most 36 degrees, so the angle
            // stays in [0, 360).
            if (clientBarrelAngle >= 360.0f) clientBarrelAngle -= 360.0f;
            prevClientWheelDistance = clientWheelDistance;
        }

        // Positional lerp toward the last server position, on clients that do not
        // control the gun themselves.
        double preX = this.m_20185_();
        double preZ = this.m_20189_();
        // Only clients that do not simulate the gun themselves follow the server position; the
        // driver's client moves it locally instead.
        if (m_9236_().f_46443_ && lerpSteps > 0 && !m_6109_()) {
            // Each step covers an equal share of the remaining distance, so with 3 steps left it
            // moves a third of the way, then a half, then the rest.
            double dx = (lerpX - this.m_20185_()) / lerpSteps;
            double dy = (lerpY - this.m_20186_()) / lerpSteps;
            double dz = (lerpZ - this.m_20189_()) / lerpSteps;
            // The yaw difference is wrapped first so the hull turns the short way round, e.g. from
            // 170 to -170 it turns 20 degrees, not 340.
            float  dYaw = Mth.m_14177_(lerpYRot - this.m_146908_());
            this.m_146922_(this.m_146908_() + dYaw / lerpSteps);
            this.m_6034_(this.m_20185_() + dx, this.m_20186_() + dy, this.m_20189_() + dz);
            --lerpSteps;
        }

        // Movement must run before the turret, because the turret offset is taken against the hull
        // yaw after steering.
        tickMovement();
        tickTurret();

        // Client wheel-spin accumulator — runs AFTER tickMovement so it picks up
        // any position change that just happened (lerp or local movement).
        if (m_9236_().f_46443_) {
            double dx = this.m_20185_() - preX;
            double dz = this.m_20189_() - preZ;
            double moved = Math.sqrt(dx * dx + dz * dz);
            // Movements under 0.001 blocks are ignored so rounding noise does not creep the
            // wheels.
            if (moved > 0.001) {
                // The wheel distance wraps at this value, which must match the server value in
                // tickServer so both wrap at the same point.
                float circumference = 4.5553093f;
                clientWheelDistance += (float) moved;
                if (clientWheelDistance >= circumference) clientWheelDistance -= circumference;
            }
        }

        if (!m_9236_().f_46443_) {
            tickServer();
        }
    }

    // -------------------------------------------------------------------------
    // Chassis movement — the driver's client moves the gun; the server only
    // moves it while nobody controls it
    // -------------------------------------------------------------------------
    private void tickMovement() {
        // The mode is refreshed first, since both movement and turret read it within this tick.
        updateMode();

        // Server: a driven gun is moved by its driver's client.
        if (!m_9236_().f_46443_ && this.m_6688_() != null) return;

        boolean forward = false;
        boolean left    = false;
        boolean right   = false;

        if (m_9236_().f_46443_) {
            Entity controller = this.m_6688_();
            if (controller instanceof LocalPlayer) {
                Minecraft mc   = Minecraft.m_91087_();
                // Read the bound forward/left/right movement keys, only while no screen is open.
                boolean noScreen = mc.f_91080_ == null;
                forward = noScreen && mc.f_91066_.f_92085_.m_90857_();
                left    = noScreen && mc.f_91066_.f_92086_.m_90857_();
                right   = noScreen && mc.f_91066_.f_92088_.m_90857_();
            }
        }

        // Mode stands in for "has a passenger"; on the client it is the synced value from the
        // server.
        boolean hasPassenger = getMode() != MODE_IDLE;
        if (hasPassenger) {
            if (left)  this.m_146922_(this.m_146908_() - STEER_SPEED);
            if (right) this.m_146922_(this.m_146908_() + STEER_SPEED);
        }

        double motionX = 0.0, motionZ = 0.0;
        if (forward && hasPassenger) {
            float yawRad = (float) Math.toRadians(this.m_146908_());
            // Forward follows the usual facing convention: at yaw 0 the gun moves along +Z, and at
            // yaw 90 it moves along -X.
            motionX = -Mth.m_14031_(yawRad) * MOVE_SPEED;
            motionZ =  Mth.m_14089_(yawRad) * MOVE_SPEED;
        }

        // Gravity — always applied so the gun stays on the ground even when idle.
        double motionY = this.m_20184_().f_82480_;
        if (!this.m_20096_()) {
            // Gravity of 0.08 a tick builds up while airborne; once grounded, Y is zeroed so it
            // does not keep adding.
            motionY -= 0.08; // gravity
        } else {
            motionY = 0.0;   // grounded — freeze Y movement to avoid accumulation
        }

        this.m_20334_(motionX, motionY, motionZ);
        this.m_6478_(MoverType.SELF, this.m_20184_());

        if (this.m_20096_()) {
            // Horizontal friction is applied after the move; the next tick rebuilds X and Z from
            // input anyway.
            this.m_20256_(this.m_20184_().m_82542_(0.8, 1.0, 0.8));
        }
    }

    // -------------------------------------------------------------------------
    // Turret slew — runs on BOTH client (predict) and server (authoritative)
    // -------------------------------------------------------------------------
    private void tickTurret() {
        boolean hasPassenger = getMode() != MODE_IDLE;
        Entity  controller   = this.m_6688_();

        if (hasPassenger && controller != null) {
            // The target is the driver's look yaw relative to the hull, wrapped to [-180, 180).
            float targetOffset  = Mth.m_14177_(controller.m_146908_() - this.m_146908_());
            float currentOffset = getTurretYaw();
            float diff          = Mth.m_14177_(targetOffset - currentOffset);
            // Slew is capped at 3 degrees a tick, so a 45-degree swing takes 15 ticks.
            float step          = Mth.m_14036_(diff, -TURRET_MAX_SPEED, TURRET_MAX_SPEED);
            float newOffset     = currentOffset + step;
            // The clamp runs after the step, so the offset never leaves the ±50 degree arc even if
            // the driver looks behind.
            newOffset           = Mth.m_14036_(newOffset, -MAX_TURRET_ANGLE, MAX_TURRET_ANGLE);
            // Negative pitch looks up, so the range is from 20 degrees up to 30 degrees down.
            float newPitch      = Mth.m_14036_(controller.m_146909_(), -MAX_PITCH_UP, MAX_PITCH_DOWN);

            if (m_9236_().f_46443_) {
                // Client: update prediction immediately — no round-trip wait.
                clientTurretYaw    = newOffset;
                clientGunPitch     = newPitch;
                hasClientPrediction = true;
            } else {
                // Server: write the authoritative value for the next sync packet.
                this.f_19804_.m_135381_(DATA_TURRET_YAW, newOffset);
                this.f_19804_.m_135381_(DATA_GUN_PITCH,  newPitch);
            }
        } else if (m_9236_().f_46443_) {
            // No driver — disable prediction so we start from server baseline next time.
            hasClientPrediction = false;
        }
    }

    // -------------------------------------------------------------------------
    // Server tick — driver input, crank physics, firing (NOT duplicated on client)
    // -------------------------------------------------------------------------
    private void tickServer() {
        boolean hasPassenger = getMode() != MODE_IDLE;

        float speed = this.getRotationSpeed();
        if (inputCranking && hasPassenger) {
            // Cranking adds 0.04 a tick, so the speed goes from 0 to full in 25 ticks and is
            // capped at 1.0.
            speed = Math.min(speed + CRANK_ACCEL, 1.0f);
        } else {
            // Without cranking the speed loses 3% a tick, and below 0.001 it snaps to zero so it
            // does not decay forever.
            speed *= INERTIA_DECAY;
            if (speed < 0.001f) speed = 0.0f;
        }
        this.f_19804_.m_135381_(DATA_ROTATION_SPEED, speed);

        float angle    = getBarrelAngle();
        float oldAngle = angle;
        // The server angle is advanced from the synced angle and wraps the same way as the client
        // copy.
        angle += speed * MAX_BARREL_SPEED;
        if (angle >= 360.0f) angle -= 360.0f;
        this.f_19804_.m_135381_(DATA_BARREL_ANGLE, angle);

        // Advance the synced wheel distance while the driver moves forward.
        if (inputMovingForward && hasPassenger) {
            float dist = getWheelDistance() + MOVE_SPEED;
            float circumference = 4.5553093f;
            if (dist >= circumference) dist -= circumference;
            this.f_19804_.m_135381_(DATA_WHEEL_DISTANCE, dist);
        }

        // Fire each time the barrel crosses a 60° sector boundary.
        boolean firedThisTick = false;
        // Firing needs more than 10% speed; a sector change means the barrel crossed a 60-degree
        // line, giving at most one shot a tick at full speed (36 degrees).
        if (speed > 0.1f && !overheated) {
            int newSector = (int)(angle    / SECTOR_DEGREES);
            // The wrap from about 350 back into sector 0 also counts as a crossing.
            int oldSector = (int)(oldAngle / SECTOR_DEGREES);
            if (newSector != oldSector) {
                // A shot that finds no ammo returns false, so it adds no heat.
                firedThisTick = fireProjectile();
            }
        }

        // Heat management
        if (firedThisTick) {
            // 240 shots in a row without enough cooling reach the limit and lock the gun.
            heatTicks = Math.min(heatTicks + HEAT_PER_SHOT, MAX_HEAT_TICKS);
            if (heatTicks >= MAX_HEAT_TICKS) {
                overheated = true; // lock out firing until the heat has decayed to zero
            }
        } else if (overheated) {
            // Decay until the heat reaches zero, then release the overheat lock.
            heatTicks -= HEAT_OVERHEAT_DECAY;
            if (heatTicks <= 0.0f) {
                heatTicks = 0.0f;
                overheated = false;
            }
        } else if (speed <= 0.1f) {
            // Passive decay only when the barrel is barely moving (≤ 10 % speed).
            // Below this threshold the gun is effectively idle and cools off.
            heatTicks = Math.max(0.0f, heatTicks - HEAT_PASSIVE_DECAY);
        }

        // Heat is synced as a fraction from 0 to 1, and isOverheated on the client checks for 1.0.
        this.f_19804_.m_135381_(DATA_HEAT, heatTicks / MAX_HEAT_TICKS);
    }

    // -------------------------------------------------------------------------
    // Projectile spawning (server-side only)
    // -------------------------------------------------------------------------
    private boolean fireProjectile() {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return false;
        if (!consumeAmmo()) return false;

        // The absolute aim is the hull yaw plus the turret offset.
        float yaw      = this.m_146908_() + getTurretYaw();
        float pitch    = getGunPitch();
        float yawRad   = (float) Math.toRadians(yaw);
        float pitchRad = (float) Math.toRadians(pitch);
        float cosPitch = Mth.m_14089_(pitchRad);
        Vec3 muzzleOffset = new Vec3(
                -Mth.m_14031_(yawRad) * cosPitch * 1.5,
                1.6 - Mth.m_14031_(pitchRad) * 1.5,
                 Mth.m_14089_(yawRad) * cosPitch * 1.5
        );
        Vec3 muzzlePos = this.m_20182_().m_82549_(muzzleOffset);

        Vec3  direction   = new Vec3(
                -Mth.m_14031_(yawRad) * cosPitch,
                -Mth.m_14031_(pitchRad),
                 Mth.m_14089_(yawRad) * cosPitch
        ).m_82541_();
        float bulletSpeed = 3.0f;

        GatlingBulletEntity bullet = new GatlingBulletEntity(serverLevel, muzzlePos.f_82479_, muzzlePos.f_82480_, muzzlePos.f_82481_);
        bullet.m_20256_(direction.m_82490_(bulletSpeed));
        bullet.setFlightDirection(yaw, pitch);

        Entity controller = this.m_6688_();
        // The shooter is set only for a player driver.
        if (controller instanceof Player) bullet.m_5602_(controller);

        serverLevel.m_7967_(bullet);
        this.m_9236_().m_5594_(null, this.m_20183_(),
                ModSounds.GATLING_GUN_FIRE.get(), SoundSource.PLAYERS,
                0.5f, 1.4f + this.f_19796_.m_188501_() * 0.4f);
        return true;
    }

    private boolean consumeAmmo() {
        for (int i = 0; i < ammoInventory.m_6643_(); i++) {
            ItemStack stack = ammoInventory.m_8020_(i);
            // Ammo is taken from the first slot that holds a bronze cartridge, scanning from slot
            // 0.
            if (!stack.m_41619_() && stack.m_150930_(AllItems.BRONZE_CARTRIDGE.get())) {
                stack.m_41774_(1);
                // An emptied stack is replaced with the shared empty stack so the slot reads as
                // empty.
                if (stack.m_41619_()) ammoInventory.m_6836_(i, ItemStack.f_41583_);
                return true;
            }
        }
        return false;
    }

    // -------------------------------------------------------------------------
    // Public accessors
    // -------------------------------------------------------------------------
    public SimpleContainer getAmmoInventory() { return ammoInventory; }

    /** Applies input sent from the driver's client; ignored for anyone else. */
    public void handlePlayerInput(ServerPlayer player, boolean cranking,
                                   boolean movingForward, boolean steeringLeft,
                                   boolean steeringRight, float targetYaw) {
        Entity controller = this.m_6688_();
        // Input is matched by entity id, and only the current driver (the first passenger) can set
        // it.
        if (controller == null || controller.m_19879_() != player.m_19879_()) return;
        inputCranking       = cranking;
        inputMovingForward  = movingForward;
        inputSteeringLeft   = steeringLeft;
        inputSteeringRight  = steeringRight;
        inputTargetYaw      = targetYaw;
    }

    // -------------------------------------------------------------------------
    // Mode sync
    // -------------------------------------------------------------------------
    private void updateMode() {
        var passengers = this.m_20197_();
        if (passengers.isEmpty()) {
            this.f_19804_.m_135381_(DATA_MODE, MODE_IDLE);
            // Cranking and forward input are cleared when the gun empties, so a stale "held" input
            // cannot keep spinning the barrel with no one aboard.
            inputCranking      = false;
            inputMovingForward = false;
        } else if (passengers.size() == 1) {
            this.f_19804_.m_135381_(DATA_MODE, MODE_SOLO);
        } else {
            this.f_19804_.m_135381_(DATA_MODE, MODE_DUAL);
        }
    }

    // -------------------------------------------------------------------------
    // Interaction — both client (predict/allow) and server (authoritative)
    // -------------------------------------------------------------------------
    @Nonnull
    @Override
    public InteractionResult m_6096_(@Nonnull Player player, @Nonnull InteractionHand hand) {
        if (this.m_9236_().f_46443_) {
            // On the client, allow all interactions through so server gets the packet.
            // The server makes the authoritative decision.
            return InteractionResult.SUCCESS;
        }

        if (player.m_6144_()) {
            ItemStack held = player.m_21205_();

            // Wrench in hand — pick up the gun (drop ammo contents first).
            if (held.m_41720_() instanceof WrenchItem) {
                // Ammo is dropped as copies and the slots are cleared before the gun is removed.
                for (int i = 0; i < ammoInventory.m_6643_(); i++) {
                    ItemStack stack = ammoInventory.m_8020_(i);
                    if (!stack.m_41619_()) {
                        this.m_19983_(stack.m_41777_());
                        ammoInventory.m_6836_(i, ItemStack.f_41583_);
                    }
                }
                // Creative players get no gun item back.
                if (!player.m_150110_().f_35937_) {
                    ItemStack gunStack = new ItemStack(AllItems.GATLING_GUN_ITEM.get());
                    if (!player.m_150109_().m_36054_(gunStack)) this.m_19983_(gunStack);
                }
                this.m_146870_();
                this.m_9236_().m_5594_(null, this.m_20183_(),
                        SoundEvents.f_12019_, SoundSource.PLAYERS, 1.0f, 1.0f);
                return InteractionResult.CONSUME;
            }

            // No wrench — open the full gun UI.
            if (player instanceof ServerPlayer serverPlayer) {
                NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                    (windowId, playerInv, p) -> new GatlingGunMenu(windowId, playerInv, this),
                    Component.m_237115_("gui.lanrolix.gatling_gun.title")
                ), buf -> buf.m_130130_(this.m_19879_()));
            }
            return InteractionResult.CONSUME;
        }

        // Cartridge in hand — insert into an empty/compatible ammo slot without opening the menu.
        ItemStack held = player.m_21120_(hand);
        if (!held.m_41619_() && held.m_150930_(AllItems.BRONZE_CARTRIDGE.get())) {
            for (int i = 0; i < ammoInventory.m_6643_(); i++) {
                ItemStack slot = ammoInventory.m_8020_(i);
                if (slot.m_41619_()) {
                    // Splitting off the whole stack moves all of it into the empty slot and leaves
                    // the hand empty.
                    ammoInventory.m_6836_(i, held.m_41620_(held.m_41613_()));
                    this.m_9236_().m_5594_(null, this.m_20183_(),
                            SoundEvents.f_12019_, SoundSource.PLAYERS, 1.0f, 1.2f);
                    return InteractionResult.CONSUME;
                }
                // A partial stack of the same item is topped up only to its max size; any extra
                // stays in the hand.
                if (ItemStack.m_150942_(slot, held) && slot.m_41613_() < slot.m_41741_()) {
                    int space    = slot.m_41741_() - slot.m_41613_();
                    int transfer = Math.min(held.m_41613_(), space);
                    slot.m_41769_(transfer);
                    held.m_41774_(transfer);
                    this.m_9236_().m_5594_(null, this.m_20183_(),
                            SoundEvents.f_12019_, SoundSource.PLAYERS, 1.0f, 1.2f);
                    return InteractionResult.CONSUME;
                }
            }
            // No room — tell the player instead of silently mounting.
            player.m_5661_(CreateStyleMessages.warn("lanrolix.gatling.ammo_full"), true);
            return InteractionResult.FAIL;
        }

        // At most two riders: the first is the driver on the turret and the second sits at the
        // crank.
        if (this.m_20197_().size() < 2) {
            player.m_20329_(this);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    // -------------------------------------------------------------------------
    // Damage — server-side authoritative
    // -------------------------------------------------------------------------
    @Override
    public boolean m_6469_(@Nonnull DamageSource source, float amount) {
        if (this.m_6673_(source)) return false;
        // The client reports the hit as handled but never changes damage; the server does.
        if (this.m_9236_().f_46443_) return true;

        Entity attacker = source.m_7640_();
        float  effectiveDmg = amount;
        if (attacker instanceof Player p) {
            ItemStack held = p.m_21205_();
            // An item in that tag doubles the damage, while an empty hand does a quarter, so 4
            // damage counts as 8 or 1.
            if (held.m_204117_(ItemTags.f_271360_))    effectiveDmg = amount * 2.0f;
            else if (held.m_41619_())                  effectiveDmg = amount * 0.25f;
        }

        internalDamage += effectiveDmg;
        // The stage goes up one step per quarter of durability (15 of 60) and is clamped at 3,
        // since at 60 the gun breaks.
        int stage = Mth.m_14045_((int)((internalDamage / MAX_DURABILITY) * 4.0f), 0, 3);
        this.f_19804_.m_135381_(DATA_DAMAGE_STAGE, (byte) stage);

        if (internalDamage >= MAX_DURABILITY) {
            this.m_9236_().m_5594_(null, this.m_20183_(),
                    SoundEvents.f_11664_, SoundSource.BLOCKS, 1.0f, 1.0f);
            for (int i = 0; i < ammoInventory.m_6643_(); i++) {
                ItemStack stack = ammoInventory.m_8020_(i);
                if (!stack.m_41619_()) this.m_19983_(stack.m_41777_());
            }
            ammoInventory.m_6211_();
            this.m_19983_(new ItemStack(AllItems.GATLING_GUN_ITEM.get()));
            // Riders are ejected before the gun is removed.
            this.m_20153_();
            this.m_146870_();
        } else {
            this.m_9236_().m_5594_(null, this.m_20183_(),
                    SoundEvents.f_11667_, SoundSource.BLOCKS, 0.5f, 1.0f);
        }
        return true;
    }

    // -------------------------------------------------------------------------
    // Passengers
    // -------------------------------------------------------------------------
    @Override
    protected void m_19956_(@Nonnull Entity passenger, @Nonnull MoveFunction moveFunction) {
        if (!this.m_20363_(passenger)) return;

        // The seat is chosen by passenger order, so whoever mounted first rides the turret.
        int idx = this.m_20197_().indexOf(passenger);
        Vec3 offset;

        if (idx == 0) {
            // Front seat: rides on the turret — yaw and pitch both matter
            float absTurretYaw = this.m_146908_() + getTurretYaw();
            float absTurretRad = (float) Math.toRadians(absTurretYaw);
            float pRad         = (float) Math.toRadians(getGunPitch());
            // Place passenger behind the turret; the seat height follows the gun pitch.
            double behindDist = 1.6;
            double baseY      = 0.4;
            // The seat rises and falls by up to 0.7 of the 1.6 distance times sin(pitch),
            // following the gun.
            double pitchY     = Math.sin(pRad) * behindDist * 0.7;
            offset = new Vec3(
                    Mth.m_14031_(absTurretRad) * behindDist,
                    baseY + pitchY,
                    -Mth.m_14089_(absTurretRad) * behindDist
            );
        } else {
            // Chassis crank seat: side-mounted — rotates with the hull only
            float yRad         = (float) Math.toRadians(this.m_146908_());
            // The crank seat sits 0.9 blocks to one side, 90 degrees from the hull facing.
            float perpendicular = yRad + (float) Math.toRadians(90.0);
            offset = new Vec3(
                    -Mth.m_14031_(perpendicular) * 0.9,
                    0.15,
                    Mth.m_14089_(perpendicular) * 0.9
            );
        }

        moveFunction.m_20372_(passenger,
                this.m_20185_() + offset.f_82479_,
                this.m_20186_() + offset.f_82480_,
                this.m_20189_() + offset.f_82481_);
    }

    /** Intentionally empty. */
    @Override
    public void m_7340_(@Nonnull Entity passenger) {}

    @Nullable
    @Override
    public LivingEntity m_6688_() {
        // The driver is always the first passenger, and only when it is a living entity.
        Entity first = this.m_146895_();
        return first instanceof LivingEntity living ? living : null;
    }

    // -------------------------------------------------------------------------
    // Server→client position correction
    // -------------------------------------------------------------------------
    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int lerpSteps, boolean teleport) {
        // Store the target; tick() steps toward it.
        lerpX      = x;
        lerpY      = y;
        lerpZ      = z;
        lerpYRot   = yRot;
        // One step is added, so the lerp in tick never divides by zero and always takes at least
        // one step.
        this.lerpSteps = lerpSteps + 1;
    }

    /** The gun is simulated locally only on the client of a player driving it. */
    @Override public boolean m_6109_() {
        Entity controller = this.m_6688_();
        if (controller instanceof Player p)
            return p.m_7578_();
        return false;
    }

    /** Reset the lerp queue whenever a passenger is added so no stale segments carry over. */
    @Override
    protected void m_20351_(@Nonnull Entity passenger) {
        super.m_20351_(passenger);
        // Any pending lerp is dropped when someone mounts, so the driver does not inherit an old
        // correction.
        lerpSteps = 0;
    }

    // -------------------------------------------------------------------------
    // Entity flags
    // -------------------------------------------------------------------------
    @Override public boolean  m_5829_() { return true; }
    @Override public boolean  m_6087_() { return true; }

    // -------------------------------------------------------------------------
    // Bounding box
    //
    // Fixed 2 × 1.5 footprint, 1.5 tall; it does not rotate with the hull.
    // -------------------------------------------------------------------------
    @Override protected AABB m_142242_() {
        // The box is aligned to the world axes and is 2 wide on X and 1.5 on Z, whatever the hull
        // yaw.
        return new AABB(
            this.m_20185_() - 1.0, this.m_20186_(),       this.m_20189_() - 0.75,
            this.m_20185_() + 1.0, this.m_20186_() + 1.5,  this.m_20189_() + 0.75
        );
    }

    /** Riders cannot interact with the gun. */
    @Override public boolean canRiderInteract() { return false; }
    /**
     * The rider's base height above the gun's position.
     */
    @Override public double m_6048_()            { return 0.5;  }

    // -------------------------------------------------------------------------
    // NBT persistence
    // -------------------------------------------------------------------------
    @Override
    protected void m_7378_(@Nonnull CompoundTag tag) {
        internalDamage = tag.m_128457_("InternalDamage");
        this.f_19804_.m_135381_(DATA_TURRET_YAW,    tag.m_128457_("TurretYaw"));
        this.f_19804_.m_135381_(DATA_DAMAGE_STAGE, tag.m_128445_("DamageStage"));
        heatTicks  = tag.m_128457_("HeatTicks");
        overheated = tag.m_128471_("Overheated");
        // The synced heat fraction is rebuilt from the loaded raw heat.
        this.f_19804_.m_135381_(DATA_HEAT, heatTicks / MAX_HEAT_TICKS);

        // Slots are cleared first so slots missing from the saved list come back empty.
        ammoInventory.m_6211_();
        // Tag type 9 is a list, and type 10 picks its compound entries; extra entries beyond the
        // nine slots are ignored.
        if (tag.m_128425_("AmmoItems", 9)) {
            ListTag list = tag.m_128437_("AmmoItems", 10);
            for (int i = 0; i < list.size() && i < ammoInventory.m_6643_(); i++) {
                ammoInventory.m_6836_(i, ItemStack.m_41712_(list.m_128728_(i)));
            }
        }
    }

    @Override
    protected void m_7380_(@Nonnull CompoundTag tag) {
        tag.m_128350_("InternalDamage", internalDamage);
        // The getter is saved, so on a predicting client this would be the predicted yaw; pitch is
        // not saved.
        tag.m_128350_("TurretYaw",   getTurretYaw());
        tag.m_128344_("DamageStage",  getDamageStage());
        tag.m_128350_("HeatTicks",   heatTicks);
        tag.m_128379_("Overheated", overheated);

        ListTag list = new ListTag();
        for (int i = 0; i < ammoInventory.m_6643_(); i++) {
            // Every slot is written, including empty ones, so the list index matches the slot
            // index on load.
            list.add(ammoInventory.m_8020_(i).m_41739_(new CompoundTag()));
        }
        tag.m_128365_("AmmoItems", list);
    }
}
