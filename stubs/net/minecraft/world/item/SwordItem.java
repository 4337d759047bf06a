// Stand-in for Minecraft's SwordItem (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class SwordItem extends TieredItem {
    public SwordItem(Tier tier, int damage, float speed, Properties p) { super(tier, damage, speed, p); }
    public float m_43299_() { return attackDamage; }
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return wear(stack, attacker, 1); }
}
