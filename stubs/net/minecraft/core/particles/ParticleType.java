// Stand-in for Minecraft's ParticleType (not served by a registry): only the members this mod calls.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;
    private final String name;
    public ParticleType(boolean overrideLimiter, String name) { this.overrideLimiter = overrideLimiter; this.name = name; }
    public boolean m_123742_() { return overrideLimiter; }
    public String toString() { return "ParticleType[" + name + "]"; }
}
