// Stand-in for Minecraft's MobEffect (not served by a registry): only the members this mod calls.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final String descriptionId;
    /**
     * The description id is fixed to effect.unnamed here; Minecraft derives it from the effect's
     * registry name.
     */
    public MobEffect(MobEffectCategory category, int color) { this(category, color, "effect.unnamed"); }
    MobEffect(MobEffectCategory category, int color, String descriptionId) { this.category = category; this.color = color; this.descriptionId = descriptionId; }
    public MobEffectCategory m_19483_() { return category; }
    public int m_19484_() { return color; }
    public String m_19481_() { return descriptionId; }
    public void m_6742_(net.minecraft.world.entity.LivingEntity entity, int amplifier) {}
    public boolean m_6584_(int duration, int amplifier) { return false; }
    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; }
    @Override public String toString() { return descriptionId; }
}
