// Stand-in for Minecraft's TieredItem (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Unlike Minecraft, where SwordItem builds the main-hand damage and speed modifiers, this stub
 * builds them in TieredItem; its public constructor leaves them empty through the NaN damage.
 */
public class TieredItem extends Item {
    private final Tier tier;
    private final Multimap<Attribute, AttributeModifier> mainHand;
    final float attackDamage;
    public TieredItem(Tier tier, Properties p) { this(tier, Float.NaN, 0, p); }
    TieredItem(Tier tier, float damage, float speed, Properties p) {
        super(p.m_41499_(tier.m_6609_()));
        this.tier = tier;
        attackDamage = damage + tier.m_6631_();
        mainHand = Float.isNaN(damage) ? ImmutableMultimap.of() : ImmutableMultimap.of(
            Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", attackDamage, AttributeModifier.Operation.ADDITION),
            Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier", speed, AttributeModifier.Operation.ADDITION));
    }
    public Tier m_43314_() { return tier; }
    public int m_6473_() { return tier.m_6601_(); }
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return slot == EquipmentSlot.MAINHAND ? mainHand : super.m_7167_(slot); }
    boolean wear(ItemStack stack, LivingEntity attacker, int amount) { stack.m_41622_(amount, attacker, e -> {}); return true; }
}
