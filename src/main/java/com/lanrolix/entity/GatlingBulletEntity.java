/*
 * A straight-flying projectile fired by the gatling gun that lives for a limited number of ticks.
 * Each tick it records its previous position, ages, and on the server tests its path for hits
 * before moving by its unchanged velocity. On an entity hit it deals fixed damage, credited to the
 * owner when the owner is living, and then removes itself. The owner and the flight yaw and pitch
 * are held in synced entity data.
 */
package com.lanrolix.entity;

import com.lanrolix.content.AllEntityTypes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GatlingBulletEntity extends Projectile {
    /**
     * Holds the owner's entity id rather than the entity, and 0 means no owner; getOwnerEntity
     * resolves the id through the level each time it is called.
     */
    private static final EntityDataAccessor<Integer> DATA_OWNER_ID = SynchedEntityData.m_135353_(GatlingBulletEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Yaw and pitch are stored separately from the motion vector and change only through
     * setFlightDirection.
     */
    private static final EntityDataAccessor<Float> DATA_DIR_YAW   = SynchedEntityData.m_135353_(GatlingBulletEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DIR_PITCH = SynchedEntityData.m_135353_(GatlingBulletEntity.class, EntityDataSerializers.f_135029_);

    private int lifetime = 0;
    /**
     * lifetime is incremented before this check, so removal happens on the tick it reaches 55; the
     * bullet moves 54 times, and at 20 ticks per second that is 2.7 seconds.
     */
    private static final int MAX_LIFETIME = 54; // ~2.7 seconds

    private static final float DAMAGE = 7.0f;

    /** Position from the previous tick — used for smooth sub-tick trail rendering. */
    public net.minecraft.world.phys.Vec3 prevPos = net.minecraft.world.phys.Vec3.f_82478_;

    public GatlingBulletEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        this.f_19794_ = false;
    }

    /**
     * Only the position is set here, so the caller must also give the bullet a velocity.
     */
    public GatlingBulletEntity(Level level, double x, double y, double z) {
        this(com.lanrolix.content.AllEntityTypes.GATLING_BULLET.get(), level);
        this.m_6034_(x, y, z);
    }

    public void setFlightDirection(float yaw, float pitch) {
        this.f_19804_.m_135381_(DATA_DIR_YAW, yaw);
        this.f_19804_.m_135381_(DATA_DIR_PITCH, pitch);
    }

    public float getDirYaw()   { return this.f_19804_.m_135370_(DATA_DIR_YAW); }
    public float getDirPitch() { return this.f_19804_.m_135370_(DATA_DIR_PITCH); }

    @Override
    public void m_5602_(@Nullable Entity owner) {
        // A null owner leaves any previously stored id unchanged.
        if (owner != null) this.f_19804_.m_135381_(DATA_OWNER_ID, owner.m_19879_());
    }

    @Nullable
    public Entity getOwnerEntity() {
        int id = this.f_19804_.m_135370_(DATA_OWNER_ID);
        // Returns null when the id is 0 or when no entity with that id is loaded.
        return id == 0 ? null : m_9236_().m_6815_(id);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_OWNER_ID, 0);
        this.f_19804_.m_135372_(DATA_DIR_YAW,  0.0f);
        this.f_19804_.m_135372_(DATA_DIR_PITCH, 0.0f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();  // handles interpolation fields (xo, yo, zo etc.)

        // Save position before this tick's move for smooth sub-tick rendering
        this.prevPos = this.m_20182_();

        lifetime++;
        if (lifetime > MAX_LIFETIME) {
            this.m_146870_();
            return;
        }

        Vec3 motion = this.m_20184_();
        // Hits are resolved only on the server; the client just advances the position.
        if (!m_9236_().f_46443_) {
            HitResult hitResult = ProjectileUtil.m_278158_(this, this::m_5603_);
            if (hitResult.m_6662_() != HitResult.Type.MISS) m_6532_(hitResult);
        }
        // The move comes after the hit test, so the test covers the path to the next position. No
        // gravity or drag is applied, so speed stays constant.
        this.m_6034_(this.m_20185_() + motion.f_82479_, this.m_20186_() + motion.f_82480_, this.m_20189_() + motion.f_82481_);
    }

    @Override
    protected boolean m_5603_(@Nonnull Entity entity) {
        Entity owner = getOwnerEntity();
        // The shooter and any GatlingGunEntity are skipped; any other target must be alive and
        // pickable.
        if (owner != null && entity == owner) return false;
        if (entity instanceof GatlingGunEntity) return false;
        return entity.m_6084_() && entity.m_6087_();
    }

    @Override
    protected void m_5790_(@Nonnull EntityHitResult result) {
        Entity hit = result.m_82443_();
        Entity owner = getOwnerEntity();
        // With a living owner the damage is attributed to both bullet and owner; otherwise a
        // general source is used.
        DamageSource source = (owner instanceof LivingEntity livingOwner)
                ? m_269291_().m_269299_(this, livingOwner)
                : m_269291_().m_269264_();
        hit.m_6469_(source, DAMAGE);
        // The bullet is removed after its first entity hit, so it never pierces.
        this.m_146870_();
    }

    @Override
    protected void m_6532_(@Nonnull HitResult result) {
        super.m_6532_(result);
        // super dispatches entity and block hits; this server-side removal also ends the bullet on
        // block hits.
        if (!m_9236_().f_46443_) this.m_146870_();
    }

    @Override
    public boolean m_20068_() { return true; }

    @Override
    protected void m_7378_(@Nonnull CompoundTag tag) {
        // Only the age is persisted; owner and direction fall back to their defaults after
        // loading.
        lifetime = tag.m_128451_("Lifetime");
    }

    @Override
    protected void m_7380_(@Nonnull CompoundTag tag) {
        tag.m_128405_("Lifetime", lifetime);
    }
}
