// Stand-in for Minecraft's EntityHitResult (not served by a registry): only the members this mod calls.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;
    public EntityHitResult(Entity e) { this(e, e.m_20182_()); }
    public EntityHitResult(Entity e, Vec3 loc) { super(loc); entity = e; }
    public Type m_6662_() { return Type.ENTITY; }
    public Entity m_82443_() { return entity; }
}
