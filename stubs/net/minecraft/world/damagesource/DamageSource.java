// Stand-in for Minecraft's DamageSource (not served by a registry): only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final DamageType type;
    private final Entity causingEntity, directEntity;
    private final Vec3 damageSourcePosition;
    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity, Vec3 pos) {
        this.type = type; this.directEntity = directEntity; this.causingEntity = causingEntity; this.damageSourcePosition = pos;
    }
    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) { this(type, directEntity, causingEntity, null); }
    public DamageSource(DamageType type, Entity entity) { this(type, entity, entity); }
    public DamageSource(DamageType type) { this(type, null, null); }
    public DamageType m_269415_() { return type; }
    public Entity m_7639_() { return causingEntity; }
    public Entity m_7640_() { return directEntity; }
    public Vec3 m_7270_() { return damageSourcePosition != null ? damageSourcePosition : directEntity != null ? directEntity.m_20182_() : null; }
    public String m_19385_() { return type.f_268677_(); }
    public boolean m_19378_() { return directEntity != causingEntity; }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean m_269533_(TagKey<?> tag) { return ((TagKey) tag).contains(type); }
    /**
     * Matches by object identity, where Minecraft's is takes a ResourceKey; MOB_ATTACK and
     * MOB_PROJECTILE are equal records yet never match each other.
     */
    public boolean is(DamageType t) { return type == t; }
    @Override public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
