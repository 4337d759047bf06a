package com.lanrolix.entity;

import com.lanrolix.content.AllEntityTypes;
import com.lanrolix.entity.ai.PackageLeapAttackGoal;
import com.lanrolix.events.LanrolixPackageHandler;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Package companion of a player. LanrolixPackageHandler spawns, counts, orders and discards them
 * from the owner's inventory and bag; the entity itself follows the owner, leaps at the target the
 * owner hit (PackageLeapAttackGoal) and, when it dies, puts its type on a respawn cooldown.
 * Types: 0 lanrolix, 1 infernal, 2 aristocrat, 3 giant (three times the size), 4-7 warrior boxes,
 * 20-29 Create rare packages.
 */
public class LanrolixPackageEntity extends PathfinderMob {

    private static final EntityDataAccessor<Integer> DATA_PACKAGE_TYPE =
            SynchedEntityData.m_135353_(LanrolixPackageEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(LanrolixPackageEntity.class, EntityDataSerializers.f_135041_);

    /** Place in the owner's sorted companion list; sets how close the pet follows. */
    private int companionIndex;
    /** Place among the owner's giants; giants keep further out, one ring each. */
    private int giantSubIndex;

    /** Set by LanrolixPackageHandler after the giant's dungeon intro: ticks in which it only walks. */
    public int introWalkOnlyTicks;

    // Client-side render state
    public float bobPhase;
    private float proximityAlpha = 1.0F;
    private float prevProximityAlpha = 1.0F;
    /** The owner's glow colour while the owner has Glow on in the panel, else -1. */
    private int glowColor = -1;

    public LanrolixPackageEntity(EntityType<? extends LanrolixPackageEntity> type, Level level) {
        super(type, level);
    }

    /** A new companion at its owner's feet; the caller adds it to the level. */
    public LanrolixPackageEntity(Level level, Player owner, int companionIndex, int packageType) {
        this(AllEntityTypes.LANROLIX_PACKAGE.get(), level);
        setOwnerUUID(owner.m_20148_());
        setCompanionIndex(companionIndex);
        setPackageType(packageType);
        this.m_7678_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), owner.m_146908_(), 0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PACKAGE_TYPE, 0);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, Optional.empty());
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new PackageLeapAttackGoal(this));
    }

    // ---- Owner, type and order ----

    @Nullable
    public UUID getOwnerUUID() { return this.f_19804_.m_135370_(DATA_OWNER_UUID).orElse(null); }
    public void setOwnerUUID(@Nullable UUID uuid) { this.f_19804_.m_135381_(DATA_OWNER_UUID, Optional.ofNullable(uuid)); }

    /** The owner while they are in this level, else null. */
    @Nullable
    public Player getOwner() {
        UUID id = getOwnerUUID();
        return id == null ? null : this.m_9236_().m_46003_(id);
    }

    public int getPackageType() { return this.f_19804_.m_135370_(DATA_PACKAGE_TYPE); }
    public void setPackageType(int type) { this.f_19804_.m_135381_(DATA_PACKAGE_TYPE, type); }

    public int getCompanionIndex() { return companionIndex; }
    public void setCompanionIndex(int index) { this.companionIndex = index; }
    public void setGiantSubIndex(int index) { this.giantSubIndex = index; }

    /** Targets chosen by the owner's hits; the owner itself is never taken. */
    public void setAttackTarget(LivingEntity target) {
        if (target != null && target.m_20148_().equals(getOwnerUUID())) return;
        this.m_6710_(target);
    }

    // ---- Size: the giant is three times as large ----

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        EntityDimensions size = super.m_6972_(pose);
        return getPackageType() == 3 ? size.m_20388_(3.0F) : size;
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (DATA_PACKAGE_TYPE.equals(key)) this.m_6210_();
    }

    // ---- Movement ----

    /**
     * Pushes the pet straight at pos with speed times its movement speed, keeping its vertical
     * motion; a step that would end inside the owner is dropped.
     */
    public void physicsMoveTowards(Vec3 pos, double speed, @Nullable Player owner) {
        Vec3 diff = pos.m_82546_(this.m_20182_());
        Vec3 flat = new Vec3(diff.f_82479_, 0.0, diff.f_82481_);
        if (flat.m_82556_() < 1.0E-4) return;
        Vec3 step = flat.m_82541_().m_82490_(speed * this.m_21133_(Attributes.f_22279_));
        if (owner != null && owner.m_20191_().m_82400_(0.3).m_82390_(this.m_20182_().m_82549_(step))) return;
        this.m_20334_(step.f_82479_, this.m_20184_().f_82480_, step.f_82481_);
        float yaw = (float) (Mth.m_14136_(flat.f_82481_, flat.f_82479_) * (180.0F / Math.PI)) - 90.0F;
        this.m_146922_(yaw);
        this.m_5618_(yaw);
        this.m_5616_(yaw);
    }

    /** Jumps when walking into a block edge. */
    public void tryHop() {
        if (this.m_20096_() && this.f_19862_) this.m_21569_().m_24901_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            tickClient();
            return;
        }
        if (this.m_21525_()) return;

        LivingEntity target = this.m_5448_();
        if (target != null && (!target.m_6084_() || this.m_20280_(target) > 48.0 * 48.0)) this.m_6710_(null);
        // Walk-only period after the dungeon intro: no leaping, just follow.
        if (introWalkOnlyTicks > 0) {
            introWalkOnlyTicks--;
            this.m_6710_(null);
        }
        if (this.m_5448_() == null) followOwner();
    }

    /**
     * Follows unless the owner turned following off in the panel (the key is absent until then,
     * which means on). Far behind, the pet is put back beside the owner.
     */
    private void followOwner() {
        Player owner = getOwner();
        if (owner == null || owner.m_5833_()) return;
        CompoundTag data = owner.getPersistentData();
        if (data.m_128441_("lanrolix_setting_follow") && !data.m_128471_("lanrolix_setting_follow")) return;

        double dist = this.m_20270_(owner);
        if (dist > 32.0) {
            this.m_21573_().m_26573_();
            this.m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
            return;
        }
        double keep = getPackageType() == 3 ? 4.0 + giantSubIndex * 2.0 : 2.0 + companionIndex * 0.75;
        if (dist > keep) {
            if (this.m_21573_().m_26571_() || this.f_19797_ % 10 == 0) {
                this.m_21573_().m_5624_(owner, dist > 10.0 ? 1.4 : 1.1);
            }
            tryHop();
        } else {
            this.m_21573_().m_26573_();
        }
    }

    /** Bob phase and the fade toward the camera, which the owner turns on in the panel. */
    @OnlyIn(Dist.CLIENT)
    private void tickClient() {
        double speed = this.m_20184_().m_165924_();
        this.bobPhase += 0.1F + (float) speed;
        if (this.bobPhase > (float) Math.PI) this.bobPhase -= (float) Math.PI;

        this.prevProximityAlpha = this.proximityAlpha;
        float targetAlpha = 1.0F;
        Player local = Minecraft.m_91087_().f_91074_;
        if (local != null && local.m_20148_().equals(getOwnerUUID())
                && local.getPersistentData().m_128471_("lanrolix_setting_fade")) {
            // Opaque from 1.5 blocks away from the eyes, fading down to 0.2 at 0.7 blocks or closer.
            double d = local.m_146892_().m_82554_(this.m_20191_().m_82399_());
            targetAlpha = (float) Mth.m_14008_((d - 0.5) / 1.0, 0.2, 1.0);
        }
        this.proximityAlpha += (targetAlpha - this.proximityAlpha) * 0.3F;
        this.glowColor = local != null && local.m_20148_().equals(getOwnerUUID())
                && local.getPersistentData().m_128471_("lanrolix_setting_glow")
                ? local.getPersistentData().m_128451_("lanrolix_setting_glow_color") : -1;
    }

    @Override
    public boolean m_142038_() {
        return glowColor >= 0 || super.m_142038_();
    }

    @Override
    public int m_19876_() {
        return glowColor >= 0 ? glowColor : super.m_19876_();
    }

    public float getProximityAlpha(float partialTick) {
        return Mth.m_14179_(partialTick, prevProximityAlpha, proximityAlpha);
    }

    // ---- Death and saving ----

    /** A dead pet stays away for the respawn cooldown (a discarded one does not). */
    @Override
    public void m_6667_(DamageSource cause) {
        super.m_6667_(cause);
        Player owner = this.m_9236_().f_46443_ ? null : getOwner();
        if (owner != null) LanrolixPackageHandler.addCooldown(owner, getPackageType());
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (getOwnerUUID() != null) tag.m_128362_("OwnerUUID", getOwnerUUID());
        tag.m_128405_("PackageType", getPackageType());
        tag.m_128405_("CompanionIndex", companionIndex);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("OwnerUUID")) setOwnerUUID(tag.m_128342_("OwnerUUID"));
        setPackageType(tag.m_128451_("PackageType"));
        companionIndex = tag.m_128451_("CompanionIndex");
    }
}
