// Stand-in for Minecraft's MobEffects (not served by a registry): only the members this mod calls.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect(MobEffectCategory.BENEFICIAL, 3402751, "effect.minecraft.speed");
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.HARMFUL, 9154528, "effect.minecraft.slowness");
    public static final MobEffect f_19604_ = new MobEffect(MobEffectCategory.HARMFUL, 5578058, "effect.minecraft.nausea");
    public static final MobEffect f_19605_ = new MobEffect(MobEffectCategory.BENEFICIAL, 13458603, "effect.minecraft.regeneration") {
        @Override public void m_6742_(net.minecraft.world.entity.LivingEntity e, int amp) { if (e.m_21223_() < e.m_21233_()) e.m_5634_(1f); }
        @Override public boolean m_6584_(int duration, int amp) { int k = 50 >> amp; return k <= 0 || duration % k == 0; }
    };
    public static final MobEffect f_19607_ = new MobEffect(MobEffectCategory.BENEFICIAL, 16750848, "effect.minecraft.fire_resistance");
}
