// Stand-in for Minecraft's Entity (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_, tickCount;
    public float f_19789_;
    public double f_19790_, f_19791_, f_19792_, f_19854_, f_19855_, f_19856_;
    public float f_19859_, f_19860_;
    public boolean f_19794_, f_19850_, f_19862_, f_19863_;
    private Vec3 position = Vec3.f_82478_, deltaMovement = Vec3.f_82478_;
    private float yRot, xRot, maxUpStep = 0.6f;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private EntityDimensions dimensions;
    private boolean onGround, noGravity, invulnerable, customNameVisible, silent, sprinting, shiftKeyDown;
    private Component customName;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private int remainingFireTicks;
    private Collection<ItemEntity> captureDrops;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type != null ? type.m_20680_() : EntityDimensions.m_20398_(0.6f, 1.8f);
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0, 0, 0);
    }

    protected void m_8097_() {}
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}
    public void m_7350_(EntityDataAccessor<?> key) {}

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public Level level() { return level; }
    public void m_284535_(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level instanceof ServerLevel sl ? sl.m_7654_() : null; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public String m_20149_() { return uuid.toString(); }
    public RandomSource m_217043_() { return f_19796_; }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }

    // position and motion
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public double m_20227_(double scale) { return m_20186_() + m_20206_() * scale; }
    public double m_20188_() { return m_20186_() + m_20192_(); }
    public float m_20192_() { return dimensions.f_20378_ * 0.85f; }
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }
    public Vec3 m_20182_() { return position; }
    public Vec3 position() { return position; }
    public BlockPos m_20183_() { return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_()); }
    public BlockPos blockPosition() { return m_20183_(); }
    public Vec3 m_20318_(float pt) {
        return new Vec3(f_19854_ + (m_20185_() - f_19854_) * pt, f_19855_ + (m_20186_() - f_19855_) * pt, f_19856_ + (m_20189_() - f_19856_) * pt);
    }
    public void m_20343_(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void m_6034_(double x, double y, double z) { m_20343_(x, y, z); this.bb = m_142242_(); }
    public void m_146884_(Vec3 v) { m_6034_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    public void m_7678_(double x, double y, double z, float yr, float xr) {
        m_6034_(x, y, z); f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        m_146922_(yr); m_146926_(xr); f_19859_ = yr; f_19860_ = xr;
    }
    public void m_6453_(double x, double y, double z, float yr, float xr, int steps, boolean teleport) { m_6034_(x, y, z); m_146922_(yr); m_146926_(xr); }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { deltaMovement = deltaMovement.m_82520_(x, y, z); }
    public void m_6478_(MoverType type, Vec3 delta) { m_6034_(m_20185_() + delta.f_82479_, m_20186_() + delta.f_82480_, m_20189_() + delta.f_82481_); }
    public double m_20270_(Entity e) { return Math.sqrt(m_20280_(e)); }
    public double m_20280_(Entity e) { return m_20275_(e.m_20185_(), e.m_20186_(), e.m_20189_()); }
    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z; return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(double x, double y, double z) { return m_20275_(x, y, z); }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }

    // rotation
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void m_146922_(float v) { if (Float.isFinite(v)) yRot = v; }
    /**
     * Clamps pitch to -90..90 on every set; Minecraft's setter stores any finite value and clamps
     * only when turning or moving to a position.
     */
    public void m_146926_(float v) { if (Float.isFinite(v)) xRot = Math.max(-90f, Math.min(90f, v)); }
    public float m_6080_() { return 0f; }
    public void m_5616_(float v) {}
    public void m_5618_(float v) {}
    public Vec3 m_20154_() { return m_20252_(xRot, yRot); }
    protected Vec3 m_20252_(float xr, float yr) {
        float f = xr * ((float) Math.PI / 180f), g = -yr * ((float) Math.PI / 180f);
        float h = (float) Math.cos(g), i = (float) Math.sin(g), j = (float) Math.cos(f), k = (float) Math.sin(f);
        return new Vec3(i * j, -k, h * j);
    }

    // size and box
    public AABB m_20191_() { return bb; }
    public void m_20011_(AABB bb) { this.bb = bb; }
    protected AABB m_142242_() {
        double w = dimensions.f_20377_ / 2.0;
        return new AABB(m_20185_() - w, m_20186_(), m_20189_() - w, m_20185_() + w, m_20186_() + dimensions.f_20378_, m_20189_() + w);
    }
    public AABB m_6921_() { return m_20191_(); }
    /**
     * Multiplies by 256 where Minecraft uses 64 times a view scale that defaults to 1; a 0.6 by
     * 1.8 by 0.6 box averages 1.0, so it renders out to squared distance 65536.
     */
    public boolean m_6783_(double distSq) {
        AABB b = m_20191_();
        double size = (b.f_82291_ - b.f_82288_ + b.f_82292_ - b.f_82289_ + b.f_82293_ - b.f_82290_) / 3.0;
        if (Double.isNaN(size)) size = 1.0;
        size *= 64.0 * 4.0;
        return distSq < size * size;
    }
    public EntityDimensions m_6972_(Pose pose) { return type != null ? type.m_20680_() : dimensions; }
    /**
     * Always uses the standing pose and keeps the position, where Minecraft uses the current pose.
     */
    public void m_6210_() { dimensions = m_6972_(Pose.STANDING); bb = m_142242_(); }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    public float m_274421_() { return maxUpStep; }
    public void m_274367_(float v) { maxUpStep = v; }

    // ticking
    public void m_8119_() { m_6075_(); }
    public void m_6075_() {
        f_19854_ = f_19790_ = m_20185_(); f_19855_ = f_19791_ = m_20186_(); f_19856_ = f_19792_ = m_20189_();
        f_19859_ = yRot; f_19860_ = xRot;
        f_19797_++; tickCount = f_19797_;
        // Fire only counts down here; Minecraft's base tick also hurts a burning entity every 20
        // ticks.
        if (remainingFireTicks > 0) remainingFireTicks--;
        // Ground contact here means the block just below the feet is not air; Minecraft sets it
        // from collisions in move.
        if (level != null && !noGravity && !f_19794_) onGround = !level.m_8055_(BlockPos.m_274561_(m_20185_(), m_20186_() - 0.01, m_20189_())).m_60795_();
    }

    // state flags
    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean v) { onGround = v; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean v) { noGravity = v; }
    public boolean m_20147_() { return invulnerable; }
    // isCurrentlyGlowing and getTeamColor: the stand-in has no glowing tag and no teams (white)
    public boolean m_142038_() { return false; }
    public int m_19876_() { return 0xFFFFFF; }
    public void m_20331_(boolean v) { invulnerable = v; }
    /**
     * The invulnerable flag blocks every source here, even creative players and bypassing types,
     * which Minecraft lets through; fire-immune types still ignore fire-tagged sources.
     */
    public boolean m_6673_(DamageSource source) { return m_213877_() || invulnerable || source != null && source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_) && m_5825_(); }
    public boolean m_20067_() { return silent; }
    public void m_20225_(boolean v) { silent = v; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean v) { sprinting = v; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean v) { shiftKeyDown = v; }
    public boolean m_5829_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_6109_() { return !level.f_46443_; }
    /**
     * Ignores fire immunity; Minecraft's isOnFire is false for fire-immune entities.
     */
    public boolean m_6060_() { return remainingFireTicks > 0; }
    /**
     * Seconds become ticks, 3 giving 60, and a longer burn is never shortened; living entities get
     * no fire-protection reduction here, unlike Minecraft.
     */
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    public void m_20095_() { remainingFireTicks = 0; }
    public boolean m_6084_() { return !m_213877_(); }
    public boolean isAlive() { return m_6084_(); }
    public boolean m_5833_() { return false; }
    public boolean m_5825_() { return type != null && type.m_20672_(); }
    public boolean f_19798_;
    /**
     * Nothing here updates f_19798_, so it holds only what is assigned; Minecraft refreshes the
     * water state every tick.
     */
    public boolean m_20069_() { return f_19798_; }

    // names
    public void m_6593_(Component name) { customName = name; }
    public Component m_7770_() { return customName; }
    public boolean m_8077_() { return customName != null; }
    public void m_20340_(boolean v) { customNameVisible = v; }
    public boolean m_20151_() { return customNameVisible; }
    public Component m_7755_() { return customName != null ? customName : type != null ? type.m_20676_() : Component.m_237113_(getClass().getSimpleName()); }
    public Component getName() { return m_7755_(); }
    public Component m_5446_() { return m_7755_(); }
    public String m_6302_() { return uuid.toString(); }

    // tags
    public Set<String> m_19880_() { return tags; }
    public boolean m_20049_(String t) { return tags.size() < 1024 && tags.add(t); }
    public boolean m_20137_(String t) { return tags.remove(t); }

    // damage and interaction
    public DamageSources m_269291_() { return level.m_269111_(); }
    /**
     * Returns true when not invulnerable; Minecraft's base Entity hurt always returns false.
     */
    public boolean m_6469_(DamageSource source, float amount) { return !m_6673_(source); }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public ItemEntity m_19983_(ItemStack stack) { return m_20000_(stack, 0f); }
    public ItemEntity m_20000_(ItemStack stack, float yOff) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity e = new ItemEntity(level, m_20185_(), m_20186_() + yOff, m_20189_(), stack);
        e.m_32010_(10);
        if (captureDrops != null) captureDrops.add(e); else level.m_7967_(e);
        return e;
    }
    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> value) { Collection<ItemEntity> old = captureDrops; captureDrops = value; return old; }
    /**
     * Plays at the block position with source BLOCKS; Minecraft plays at the exact position and
     * uses NEUTRAL for entities.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.m_5594_(null, m_20183_(), sound, m_5720_(), volume, pitch);
    }
    public SoundSource m_5720_() { return SoundSource.BLOCKS; }

    // removal
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }
    public void m_142687_(RemovalReason reason) { m_146912_(reason); }
    public void m_146912_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (reason.m_146965_()) { m_20153_(); m_8127_(); }
    }
    public boolean m_213877_() { return removalReason != null; }
    public RemovalReason m_146911_() { return removalReason; }
    protected void unsetRemoved() { removalReason = null; }

    // riding
    public List<Entity> m_20197_() { return Collections.unmodifiableList(passengers); }
    public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean m_20160_() { return !passengers.isEmpty(); }
    public boolean m_20363_(Entity e) { return passengers.contains(e); }
    public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    public LivingEntity m_6688_() { return null; }
    public boolean m_20329_(Entity v) { return m_7998_(v, false); }
    public boolean m_7998_(Entity v, boolean force) {
        // The force flag is ignored and no ride or passenger-capacity checks run, unlike
        // Minecraft.
        if (v == this || v == vehicle) return false;
        if (vehicle != null) m_8127_();
        vehicle = v; v.m_20351_(this); return true;
    }
    public void m_8127_() { if (vehicle != null) { Entity v = vehicle; vehicle = null; v.m_20352_(this); } }
    public void m_20153_() { for (Entity p : new ArrayList<>(passengers)) p.m_8127_(); }
    protected void m_20351_(Entity p) { passengers.add(p); }
    protected void m_20352_(Entity p) { passengers.remove(p); }
    public void m_7332_(Entity p) { m_19956_(p, Entity::m_6034_); }
    protected void m_19956_(Entity p, MoveFunction f) {
        if (m_20363_(p)) f.m_20372_(p, m_20185_(), m_20186_() + m_6048_() + p.m_6049_(), m_20189_());
    }
    public double m_6048_() { return m_20206_() * 0.75; }
    public double m_6049_() { return 0.0; }
    public void m_7340_(Entity p) {}
    public void m_6083_() { m_20256_(Vec3.f_82478_); m_8119_(); if (vehicle != null) vehicle.m_7332_(this); }
    public boolean canRiderInteract() { return false; }

    @FunctionalInterface
    public interface MoveFunction { void m_20372_(Entity e, double x, double y, double z); }

    // saving
    public CompoundTag m_20240_(CompoundTag tag) {
        // Flat PosX- and MotionX-style keys and a newline-joined Tags string replace Minecraft's
        // Pos, Motion and Rotation lists and Tags list; fire ticks are not saved.
        tag.m_128347_("PosX", m_20185_()); tag.m_128347_("PosY", m_20186_()); tag.m_128347_("PosZ", m_20189_());
        tag.m_128347_("MotionX", deltaMovement.f_82479_); tag.m_128347_("MotionY", deltaMovement.f_82480_); tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("YRot", yRot); tag.m_128350_("XRot", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("Silent", silent);
        tag.m_128362_("UUID", uuid);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        tag.m_128379_("CustomNameVisible", customNameVisible);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData);
        if (!tags.isEmpty()) tag.m_128359_("Tags", String.join("\n", tags));
        m_7380_(tag);
        return tag;
    }
    public void m_20258_(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), tag.m_128457_("YRot"), tag.m_128457_("XRot"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        f_19789_ = tag.m_128457_("FallDistance");
        onGround = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        invulnerable = tag.m_128471_("Invulnerable");
        silent = tag.m_128471_("Silent");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        customNameVisible = tag.m_128471_("CustomNameVisible");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        tags.clear();
        if (tag.m_128441_("Tags")) for (String t : tag.m_128461_("Tags").split("\n")) if (!t.isEmpty()) tags.add(t);
        m_7378_(tag);
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean m_146965_() { return destroy; }
        public boolean m_146966_() { return save; }
    }
}
