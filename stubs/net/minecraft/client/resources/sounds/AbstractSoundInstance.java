// Stand-in for Minecraft's AbstractSoundInstance (not served by a registry): only the members this mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation f_119572_;
    protected final SoundSource f_119571_;
    protected final RandomSource f_235066_;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_, f_119576_, f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.f_119572_ = location; this.f_119571_ = source; this.f_235066_ = random;
    }

    @Override public ResourceLocation m_7904_() { return f_119572_; }
    /**
     * This stub returns the raw volume field, whereas Minecraft multiplies it by a value sampled
     * from the resolved sound.
     */
    @Override public float m_7769_() { return f_119573_; }
}
