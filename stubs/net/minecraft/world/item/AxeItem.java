// Stand-in for Minecraft's AxeItem (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class AxeItem extends TieredItem {
    public AxeItem(Tier tier, float damage, float speed, Properties p) { super(tier, damage, speed, p); }
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return wear(stack, attacker, 2); }
}
