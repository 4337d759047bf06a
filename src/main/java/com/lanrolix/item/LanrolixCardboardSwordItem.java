/*
 * A wooden-tier sword whose main-hand attributes come from a hand-built modifier map, and whose
 * hit handler applies two timed effects to the target, each limited by a per-target cooldown. The
 * constructor builds realAttributeModifiers once. getAttributeModifiers returns that map for
 * MAINHAND, while m_7167_ returns nothing, so the modifiers reach the holder only through the
 * stack-aware overload. On a hit, m_7579_ reads the level's game time, asks canApplySlowness and
 * canApplyNausea whether each cooldown has passed, applies each effect that is allowed and records
 * the tick in its map. A custom renderer is attached on the client.
 */
package com.lanrolix.item;

import com.lanrolix.client.LanrolixCardboardSwordRenderer;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.simibubi.create.foundation.item.render.SimpleCustomRenderer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class LanrolixCardboardSwordItem extends SwordItem {

    /**
     * A constant id for the knockback entry, so every call returns a modifier with the same
     * identity.
     */
    private static final UUID KNOCKBACK_MODIFIER_UUID = UUID.fromString("b8c8a15d-7b9e-4d3f-a6c2-8e1f2a3b4c5d");

    // Separate cooldowns per effect
    private static final int SLOWNESS_COOLDOWN_TICKS = 200;  // 10 seconds
    private static final int NAUSEA_COOLDOWN_TICKS = 200;    // 10 seconds

    /**
     * Each effect is shorter than its cooldown, so it lapses before it can be reapplied: slowness
     * runs 60 ticks and then waits at least 140 more, nausea runs 40 and then waits at least 160.
     */
    private static final int SLOWNESS_DURATION_TICKS = 60;   // 3 seconds
    private static final int NAUSEA_DURATION_TICKS = 40;     // 2 seconds

    private static final double KNOCKBACK_BONUS = 2.5;
    /**
     * This is the amount of the second entry in realAttributeModifiers; the -2.4F passed to super
     * is a separate value that this map does not use.
     */
    private static final double ATTACK_SPEED = -1.8;

    private final Multimap<Attribute, AttributeModifier> realAttributeModifiers;

    // Track individual cooldowns for each target
    private final Map<UUID, Long> lastSlownessTime = new HashMap<>();
    /**
     * These maps are keyed by target UUID and held on the item object rather than on the stack. So
     * each target has one cooldown per effect, shared by every player hitting it with this item;
     * the value stored is the game time of the last application.
     */
    private final Map<UUID, Long> lastNauseaTime = new HashMap<>();

    public LanrolixCardboardSwordItem(Item.Properties properties) {
        super(Tiers.WOOD, 2, -2.4F, properties);

        ImmutableMultimap.Builder<Attribute, AttributeModifier> realBuilder = ImmutableMultimap.builder();

        // The damage amount is 3.0 plus the tier's m_6631_ value, computed here rather than taken
        // from the 2 passed to super; f_41374_ is the inherited id used for this entry.
        realBuilder.put(Attributes.f_22281_,
                new AttributeModifier(f_41374_, "Weapon modifier",
                        3.0F + Tiers.WOOD.m_6631_(),
                        AttributeModifier.Operation.ADDITION));

        realBuilder.put(Attributes.f_22283_,
                new AttributeModifier(f_41375_, "Weapon modifier",
                        ATTACK_SPEED,
                        AttributeModifier.Operation.ADDITION));

        // The third entry adds KNOCKBACK_BONUS (2.5) under this class's own
        // KNOCKBACK_MODIFIER_UUID.
        realBuilder.put(Attributes.f_22282_,
                new AttributeModifier(KNOCKBACK_MODIFIER_UUID, "Lanrolix knockback bonus",
                        KNOCKBACK_BONUS,
                        AttributeModifier.Operation.ADDITION));

        // Built once; the Guava immutable map can be handed to every caller without being changed.
        this.realAttributeModifiers = realBuilder.build();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // Only MAINHAND gets the custom map; every other slot is delegated to super.
        return slot == EquipmentSlot.MAINHAND ? realAttributeModifiers : super.getAttributeModifiers(slot, stack);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Returns empty for every slot; realAttributeModifiers is reached only through
        // getAttributeModifiers above.
        return ImmutableMultimap.of();
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Effects and cooldown bookkeeping run only when the attacker's level reports m_5776_
        // false and the attacker is a Player; every other hit just returns true.
        if (!attacker.m_9236_().m_5776_() && attacker instanceof Player) {
            long currentTime = attacker.m_9236_().m_46467_();
            UUID targetUUID = target.m_20148_();

            // Apply slowness if its cooldown has expired
            if (canApplySlowness(targetUUID, currentTime)) {
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOWNESS_DURATION_TICKS, 0));
                // The tick is recorded only when the effect is applied, so the 200 ticks count
                // from the last application, not the last hit. For example, if slowness is applied
                // at tick 1000, a hit at 1150 gives 150 < 200 and is skipped, while a hit at 1200
                // gives 200 >= 200, applies again and stores 1200.
                lastSlownessTime.put(targetUUID, currentTime);
            }

            // Apply nausea if its cooldown has expired
            if (canApplyNausea(targetUUID, currentTime)) {
                // This is checked independently of slowness, since the two maps share keys but not
                // timestamps, so one effect can apply while the other is still cooling down.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, NAUSEA_DURATION_TICKS, 0));
                lastNauseaTime.put(targetUUID, currentTime);
            }
        }
        return true;
    }

    /**
     * No entry means this effect was never applied to the target, so the first hit always applies.
     * The comparison is >=, so exactly 200 ticks later counts as expired.
     */
    private boolean canApplySlowness(UUID targetUUID, long currentTime) {
        Long lastTime = lastSlownessTime.get(targetUUID);
        if (lastTime == null) {
            return true;
        }
        return (currentTime - lastTime) >= SLOWNESS_COOLDOWN_TICKS;
    }

    /**
     * Uses the same rule as canApplySlowness, over lastNauseaTime and NAUSEA_COOLDOWN_TICKS.
     */
    private boolean canApplyNausea(UUID targetUUID, long currentTime) {
        Long lastTime = lastNauseaTime.get(targetUUID);
        if (lastTime == null) {
            return true;
        }
        return (currentTime - lastTime) >= NAUSEA_COOLDOWN_TICKS;
    }

    @Override
    public boolean m_41465_() {
        return false;
    }

    /**
     * Ignores the requested value, so any call through setDamage leaves the stack's damage as it
     * was.
     */
    @Override
    public void setDamage(ItemStack stack, int damage) {}

    @Override
    public boolean m_8120_(ItemStack stack) {
        return true;
    }

    @Override
    public int m_6473_() {
        return 14;
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Wraps a new LanrolixCardboardSwordRenderer with SimpleCustomRenderer; @OnlyIn limits
        // this method to the client distribution.
        consumer.accept(SimpleCustomRenderer.create(this, new LanrolixCardboardSwordRenderer()));
    }
}
