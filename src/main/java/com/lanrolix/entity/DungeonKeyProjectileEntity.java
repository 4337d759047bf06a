package com.lanrolix.entity;

import com.lanrolix.content.AllEntityTypes;
import com.lanrolix.content.AllItems;
import com.lanrolix.dungeon.DungeonGateBlock;
import com.lanrolix.dungeon.DungeonType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DungeonKeyProjectileEntity shows a single key flying through the air,
 * inserting itself into a dungeon gate, then turning before vanishing.
 *
 * ANIMATION TIMELINE (total 100 ticks / 5 seconds):
 *   Phase 1 — Fly   (ticks  0–80) : Bezier arc from above the player's position to the gate
 *   Phase 2 — Insert(ticks 80–92) : Key slides into the gate
 *   Phase 3 — Turn  (ticks 92–100): Key turns by TURN_DEGREES, then the entity is removed
 *
 * COORDINATES:
 *   GATE_POS is the gate block; the key ends in front of its center along the facing normal.
 *
 * NOTES:
 *   - The entity has no physics and no gravity.
 *   - Animation runs on both client (for rendering) and server (for cleanup + onAnimationComplete)
 */
public class DungeonKeyProjectileEntity extends Entity {

    // -----------------------------------------------------------------------
    // Debug logger
    // -----------------------------------------------------------------------
    private static final Logger LOGGER = LoggerFactory.getLogger("DungeonKeyAnim");

    // -----------------------------------------------------------------------
    // Timeline constants (in ticks)
    // -----------------------------------------------------------------------
    public static final int TOTAL_DURATION = 100;

    /** Start position of the flight (X, Y, Z). */
    private static final EntityDataAccessor<Float> START_X = SynchedEntityData.m_135353_(DungeonKeyProjectileEntity.class, EntityDataSerializers.f_135029_);
    /**
     * The three start coordinates are synced as separate floats, so the start point keeps only
     * float precision; client and server both rebuild the curve from these same floats.
     */
    private static final EntityDataAccessor<Float> START_Y = SynchedEntityData.m_135353_(DungeonKeyProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> START_Z = SynchedEntityData.m_135353_(DungeonKeyProjectileEntity.class, EntityDataSerializers.f_135029_);
    /** The gate block the key must travel to. */
    private static final EntityDataAccessor<BlockPos> GATE_POS = SynchedEntityData.m_135353_(DungeonKeyProjectileEntity.class, EntityDataSerializers.f_135038_);
    /** 2D data value of the direction the gate faces. */
    private static final EntityDataAccessor<Integer> GATE_FACING_2D = SynchedEntityData.m_135353_(DungeonKeyProjectileEntity.class, EntityDataSerializers.f_135028_);
    /** Authoritative age synced from server to client for smooth rendering. */
    private static final EntityDataAccessor<Integer> SYNCED_AGE = SynchedEntityData.m_135353_(DungeonKeyProjectileEntity.class, EntityDataSerializers.f_135028_);

    // -----------------------------------------------------------------------
    // Personal state
    // -----------------------------------------------------------------------
    private int localAge=0;
    /**
     * Owner and dungeon type are neither synced nor saved, so only the server instance that ran
     * initialize carries them into onAnimationComplete.
     */
    private java.util.UUID ownerUUID=null;
    private com.lanrolix.dungeon.DungeonType dungeonType=com.lanrolix.dungeon.DungeonType.STANDARD;
    private boolean completed=false;
    private boolean playedInsertSound=false;

    /** Cached bezier start — built from the synced start position. */
    private net.minecraft.world.phys.Vec3 cP0=null;
    /** Cached bezier control point 1 (controls initial launch direction and arc height).
     *  Pulled UP from the midpoint so the key arcs over cleanly. */
    private net.minecraft.world.phys.Vec3 cP1=null;
    /** Cached bezier control point 2 (controls arrival / insertion direction).
     *  Placed in front of the gate along its facing normal so the key arrives perpendicular. */
    private net.minecraft.world.phys.Vec3 cP2=null;
    /** Cached bezier end — the point in front of the gate where the key "lands". */
    private net.minecraft.world.phys.Vec3 cP3=null;
    /** Cached unit normal of the gate's facing direction. */
    private net.minecraft.world.phys.Vec3 cFacingNormal=null;

    // -----------------------------------------------------------------------
    // Phase splits (fraction of 0→1 progress)
    // -----------------------------------------------------------------------
    private static final float FLY_END    = 0.80f;   // ends at tick 80 — key has landed
    private static final float INSERT_END = 0.92f;   // ends at tick 92 — key fully inserted

    /** Arc height above the straight path at the mid-point. */
    private static final double ARC_HEIGHT       = 2.5;
    /** Distance in front of the gate end point for the second bezier control point. */
    private static final double APPROACH_DISTANCE = 3.0;
    /** Target keyTurn degrees. */
    public  static final float TURN_DEGREES        = 80f;

    // -----------------------------------------------------------------------
    // Construction
    // -----------------------------------------------------------------------

    public DungeonKeyProjectileEntity(EntityType<?> type, Level level) {
        // Unchecked cast; the type passed in must actually be the key projectile type.
        super((EntityType<DungeonKeyProjectileEntity>) type, level);
        // No collision handling and no gravity, so nothing but the tick code moves the entity.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public DungeonKeyProjectileEntity(Level level) {
        this(AllEntityTypes.DUNGEON_KEY_PROJECTILE.get(), level);
    }

    /**
     * Call on the server before the entity is added to the level, so the synced fields go out with
     * the spawn.
     */
    public void initialize(net.minecraft.world.phys.Vec3 playerPos,
                           BlockPos gateBlockPos,
                           java.util.UUID playerUUID,
                           DungeonType type,
                           net.minecraft.core.Direction blockFacing) {
        // The flight starts 1.2 blocks above the given player position, roughly at chest height.
        net.minecraft.world.phys.Vec3 start = playerPos.m_82520_(0, 1.2, 0);
        this.ownerUUID   = playerUUID;
        this.dungeonType = type;
        this.f_19804_.m_135381_(START_X,    (float) start.f_82479_);
        this.f_19804_.m_135381_(START_Y,    (float) start.f_82480_);
        this.f_19804_.m_135381_(START_Z,    (float) start.f_82481_);
        this.f_19804_.m_135381_(GATE_POS,   gateBlockPos);
        this.f_19804_.m_135381_(GATE_FACING_2D, blockFacing.m_122416_());
        this.localAge = 0;
        this.m_146884_(start);
    }

    /**
     * Pre-compute the Bezier control points on first need (safe to call many times).
     */
    private void ensureTrajectory() {
        // cP0 doubles as the "trajectory built" flag; clearing it alone forces a full rebuild.
        if (cP0 != null) return;
        cP0 = new net.minecraft.world.phys.Vec3(
                f_19804_.m_135370_(START_X), f_19804_.m_135370_(START_Y), f_19804_.m_135370_(START_Z));

        BlockPos gp = f_19804_.m_135370_(GATE_POS);
        // The facing is stored as a 2D data value, so it only round-trips for horizontal
        // directions.
        net.minecraft.core.Direction facing = net.minecraft.core.Direction.m_122407_(f_19804_.m_135370_(GATE_FACING_2D));
        cFacingNormal = net.minecraft.world.phys.Vec3.m_82528_(facing.m_122436_());

        // Key ends just in front of the gate's center
        net.minecraft.world.phys.Vec3 gateCenter = net.minecraft.world.phys.Vec3.m_82512_(gp);
        // End point is 0.8 blocks out from the block center along the facing, e.g. gate at
        // (10,64,10) facing south ends at (10.5,64.5,11.3).
        cP3 = gateCenter.m_82549_(cFacingNormal.m_82490_(0.8)).m_82520_(0.0, 0.0, 0.0);

        // Approach point in front of the gate — second control point of the curve
        net.minecraft.world.phys.Vec3 approachPoint = cP3.m_82549_(cFacingNormal.m_82490_(APPROACH_DISTANCE));

        // cP1 is 2.5 blocks above the midpoint of start and end, which gives the arc its height;
        // cP2 sits 3 blocks further out along the facing so the key arrives square to the gate.
        net.minecraft.world.phys.Vec3 mid = cP0.m_82549_(cP3).m_82490_(0.5);
        cP1 = mid.m_82520_(0, ARC_HEIGHT, 0);  // arc peaks above midpoint
        cP2 = approachPoint;               // penultimate ctrl point is just ahead of the wall
    }

    // -----------------------------------------------------------------------
    // SynchedEntityData
    // -----------------------------------------------------------------------

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        // The client gets synced values after construction, so any curve cached from the defaults
        // must be thrown away.
        super.m_7350_(key);
        // Invalidate cached trajectory so it rebuilds with the new data
        if (key == START_X || key == START_Y || key == START_Z
                || key == GATE_POS  || key == GATE_FACING_2D) {
            cP0 = null; // will regenerate on next ensureTrajectory()
        }
        // Sync age from server for smooth authoritative client rendering
        if (key == SYNCED_AGE && m_9236_().f_46443_) {
            // Only the client takes the server age; the server keeps counting its own localAge.
            localAge = this.f_19804_.m_135370_(SYNCED_AGE);
        }
    }

    // -----------------------------------------------------------------------
    // Main tick
    // -----------------------------------------------------------------------

    @Override
    public void m_8119_() {
        this.m_6075_(); // Standard entity state handling (old pos, etc.)
        ensureTrajectory();

        // Final seal: when age is done, finalize and vanish
        if (localAge >= TOTAL_DURATION) {
            // The completed flag keeps the gate callback to a single run even if removal is
            // deferred and tick runs again.
            if (!completed && !m_9236_().f_46443_) {
                onAnimationComplete();
                completed = true;
            }
            this.m_146870_();
            return;
        }

        // Position comes purely from age rather than motion, so both sides follow the same path.
        float t  = progress(localAge);
        Vec3 visPos = computePosition(localAge);

        // --- Teleport entity body to current bezier position ---
        this.m_6034_(visPos.f_82479_, visPos.f_82480_, visPos.f_82481_);
        // Sync interpolation bookmarks to prevent visual lag/jitter on client
        this.f_19790_ = visPos.f_82479_;
        // Setting the previous and old positions to the new one stops interpolation from blending
        // with the last tick and lagging behind the curve.
        this.f_19791_ = visPos.f_82480_;
        this.f_19792_ = visPos.f_82481_;
        this.f_19854_ = visPos.f_82479_;
        this.f_19855_ = visPos.f_82480_;
        this.f_19856_ = visPos.f_82481_;
        if (localAge % 10 == 0 || localAge <= 2) {
            String phase = t <= FLY_END ? "FLY" : t <= INSERT_END ? "INSERT" : "TURN";
        }
        if (localAge == 0) {
        }

        // --- Trail particles from 70% progress on ---
        if (m_9236_().f_46443_ && t > 0.7f
                && f_19796_.m_188503_(4) == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123810_,
                    visPos.f_82479_, visPos.f_82480_, visPos.f_82481_, 0, 0, 0);
        }

        // --- Flight launch sound (once, tick 1) ---
        if (localAge == 1 && !m_9236_().f_46443_) {
            // The launch sound plays at tick 1 because tick 0 may run before the entity is fully
            // in the world.
            m_9236_().m_5594_(null, m_20183_(),
                    SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0f, 1.2f);
        }

        // --- Insert sound (once, when key lands) ---
        if (!playedInsertSound && t >= FLY_END && !m_9236_().f_46443_) {
            m_9236_().m_5594_(null, f_19804_.m_135370_(GATE_POS),
                    SoundEvents.f_12055_, SoundSource.BLOCKS, 0.6f, 1.8f);
            playedInsertSound = true;
        }

        // Age is raised after the effects, so tick N works with localAge N and the removal check
        // meets 100 on the following tick.
        localAge++;

        // Sync age for smooth rendering (every tick on start, then every 5 ticks to save bandwidth)
        if (!m_9236_().f_46443_ && (localAge <= 1 || localAge % 5 == 0)) {
            // Syncing on ticks 1 and every 5th limits traffic; between updates the client counts
            // up by itself.
            this.f_19804_.m_135381_(SYNCED_AGE, localAge);
        }
    }

    private String side() { return m_9236_().f_46443_ ? "CLIENT" : "SERVER"; }

    private static String fmt(double v) { return String.format("%.2f", v); }

    // -----------------------------------------------------------------------
    // Entity overrides
    // -----------------------------------------------------------------------

    @Override public void m_6453_(double x,double y,double z,float yr,float pr,int steps,boolean t) { /* position is computed locally each tick */ }
    /**
     * Always render whatever the distance, so the whole flight stays visible from far away.
     */
    @Override public boolean m_6783_(double d) { return true; }

    @Override
    public AABB m_6921_() {
        // The render box is widened by 64 blocks each way so frustum culling doesn't hide the key
        // when its box is off screen.
        return super.m_6921_().m_82400_(64);
    }

    // -----------------------------------------------------------------------
    // Public trajectory API — used by renderer
    // -----------------------------------------------------------------------

    /**
     * World-position at the given whole tick.
     */
    public Vec3 computePosition(int age) { return computePosition((float) age); }

    /**
     * World-position at the given fractional tick.
     * Depends only on the synced data and the age, so server and client agree.
     */
    public Vec3 computePosition(float age) {
        // With an age past 80 ticks (progress > FLY_END), the key stays fixed at cP3.
        ensureTrajectory();
        float t = progress(age);
        if (t <= FLY_END) {
            float bezT = easeInOut(t / FLY_END);
            return cubicBezier(cP0, cP1, cP2, cP3, bezT);
        }
        return cP3; // lock on gate surface
    }

    /**
     * Tangent (velocity direction) at given fractional tick.
     */
    public Vec3 computeTangent(float age) {
        ensureTrajectory();
        float t = progress(age);
        if (t <= FLY_END) {
            float bezT = easeInOut(t / FLY_END);
            Vec3 d = cubicBezierDerivative(cP0, cP1, cP2, cP3, bezT);
            // Fallback for a near-zero derivative, e.g. when every control point lies close
            // together; it points straight from start to end.
            return d.m_82556_() > 0.0001 ? d.m_82541_() : cP3.m_82546_(cP0).m_82541_();
        }
        // Once landed the key points into the gate, opposite to the facing normal.
        return cFacingNormal.m_82548_();
    }

    /**
     * keyTurn value for rendering — 0 to TURN_DEGREES during the TURN phase.
     */
    public float computeKeyTurn(float age) {
        float t = progress(age);
        if (t <= INSERT_END) return 0f;
        // Turn runs over the last 8% (ticks 92–100); e.g. age 96 gives phaseT 0.5 and a 40° turn.
        float phaseT = (t - INSERT_END) / (1f - INSERT_END);
        return TURN_DEGREES * easeInOut(phaseT);
    }

    /**
     * insertProgress 0→1 during the INSERT phase.
     */
    public float getInsertProgress(float age) {
        float t = progress(age);
        if (t <= FLY_END) return 0f;
        if (t <= INSERT_END) {
            // Insert spans ticks 80–92; e.g. age 86 gives input 0.5, eased to 0.5.
            return easeInOut((t - FLY_END) / (INSERT_END - FLY_END));
        }
        return 1f;
    }

    public Vec3 getFacingNormal() {
        ensureTrajectory();
        return cFacingNormal;
    }

    // -----------------------------------------------------------------------
    // Pure static math helpers
    // -----------------------------------------------------------------------

    private static net.minecraft.world.phys.Vec3 cubicBezier(net.minecraft.world.phys.Vec3 p0, net.minecraft.world.phys.Vec3 p1, net.minecraft.world.phys.Vec3 p2, net.minecraft.world.phys.Vec3 p3, float t) {
        double u  = 1.0 - t;
        double u2 = u * u;
        double t2 = (double) t * t;
        // Standard cubic Bernstein form: weights (1−t)³, 3(1−t)²t, 3(1−t)t², t³, which add up to
        // 1.
        return p0.m_82490_(u2 * u)
                .m_82549_(p1.m_82490_(3.0 * u2 * t))
                .m_82549_(p2.m_82490_(3.0 * u * t2))
                .m_82549_(p3.m_82490_(t2 * t));
    }

    private static net.minecraft.world.phys.Vec3 cubicBezierDerivative(net.minecraft.world.phys.Vec3 p0, net.minecraft.world.phys.Vec3 p1, net.minecraft.world.phys.Vec3 p2, net.minecraft.world.phys.Vec3 p3, float t) {
        double u = 1.0 - t;
        return p1.m_82546_(p0).m_82490_(3.0 * u * u)
                .m_82549_(p2.m_82546_(p1).m_82490_(6.0 * u * t))
                .m_82549_(p3.m_82546_(p2).m_82490_(3.0 * t * t));
    }

    /** Smooth ease-in-out cubic. */
    private static float easeInOut(float t) {
        // Input clamped to 0..1, so outputs at the ends are exactly 0 and 1.
        t = clamp(t);
        return t < 0.5f ? 4f * t * t * t
                : 1f - (float)Math.pow(-2.0 * t + 2.0, 3.0) / 2f;
    }

    /** Returns 0→1 based on animation duration. */
    private float progress(float age) {
        return clamp(age / (float) TOTAL_DURATION);
    }

    private float progress(int age) {
        return clamp((float) age / (float) TOTAL_DURATION);
    }

    private static float clamp(float v) { return Math.max(0f, Math.min(1f, v)); }

    // -----------------------------------------------------------------------
    // Animation complete — server only
    // -----------------------------------------------------------------------

    private void onAnimationComplete() {
        if (m_9236_().f_46443_) return;
        BlockPos gp = f_19804_.m_135370_(GATE_POS);
        // Final sound and particle
        m_9236_().m_5594_(null, gp,
                SoundEvents.f_12055_, SoundSource.BLOCKS, 1.0f, 1.2f);

        if (m_9236_() instanceof ServerLevel sl) {
            // Falls back to the gate block center if the trajectory hasn't been built.
            Vec3 end = cP3 != null ? cP3 : net.minecraft.world.phys.Vec3.m_82512_(gp);
            sl.m_8767_(ParticleTypes.f_123747_,
                    end.f_82479_, end.f_82480_, end.f_82481_, 1, 0, 0, 0, 0);
            sl.m_8767_(ParticleTypes.f_123810_,
                    end.f_82479_, end.f_82480_, end.f_82481_, 15, 0.2, 0.2, 0.2, 0.03);
        }

        // The gate callback gets the owner and dungeon type stored in initialize; on a reloaded
        // entity those are null and STANDARD.
        DungeonGateBlock.onKeyInserted(m_9236_(), gp, ownerUUID, dungeonType);
    }

    // -----------------------------------------------------------------------
    // Save / Load
    // -----------------------------------------------------------------------

    @Override
    protected void m_8097_() {
        // All-zero defaults; they only hold until initialize sets the real values.
        this.f_19804_.m_135372_(START_X, 0f);
        this.f_19804_.m_135372_(START_Y, 0f);
        this.f_19804_.m_135372_(START_Z, 0f);
        this.f_19804_.m_135372_(GATE_POS, BlockPos.f_121853_);
        this.f_19804_.m_135372_(GATE_FACING_2D, 0);
        this.f_19804_.m_135372_(SYNCED_AGE, 0);
    }

    /**
     * Nothing is saved, so a reloaded key restarts at age 0 toward BlockPos zero.
     */
    @Override protected void m_7378_(CompoundTag tag)  {}
    @Override protected void m_7380_(CompoundTag tag) {}

    // -----------------------------------------------------------------------
    // Public accessors for renderer
    // -----------------------------------------------------------------------

    public int      getAge()          { return localAge; }
    public BlockPos getGateBlockPos() { return f_19804_.m_135370_(GATE_POS); }
    public net.minecraft.core.Direction getGateFacing(){ return net.minecraft.core.Direction.m_122407_(f_19804_.m_135370_(GATE_FACING_2D)); }
    /**
     * A new stack is built on each call.
     */
    public ItemStack getKeyItemStack()     { return new ItemStack(AllItems.DUNGEON_KEY.get()); }
}
