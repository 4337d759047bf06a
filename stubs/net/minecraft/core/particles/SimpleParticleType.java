// Stand-in for Minecraft's SimpleParticleType (not served by a registry): only the members this mod calls.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter, String name) { super(overrideLimiter, name); }
    public SimpleParticleType m_6012_() { return this; }
}
