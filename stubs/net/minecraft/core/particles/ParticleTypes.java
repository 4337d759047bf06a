// Stand-in for Minecraft's ParticleTypes (not served by a registry): only the members this mod calls.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType(false, "f_123744_");
    public static final SimpleParticleType f_123745_ = new SimpleParticleType(false, "f_123745_");
    public static final SimpleParticleType f_123747_ = new SimpleParticleType(false, "f_123747_");
    public static final SimpleParticleType f_123755_ = new SimpleParticleType(false, "f_123755_");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(false, "f_123762_");
    public static final SimpleParticleType f_123796_ = new SimpleParticleType(false, "f_123796_");
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(false, "f_123797_");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType(false, "f_123810_");
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>(false, "f_123794_");
    public static final ParticleType<DustParticleOptions> f_123811_ = new ParticleType<>(false, "dust");
}
