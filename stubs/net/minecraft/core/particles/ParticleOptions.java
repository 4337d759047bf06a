// Stand-in for Minecraft's ParticleOptions (not served by a registry): only the members this mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
    default ParticleType<?> getType() { return m_6012_(); }
}
