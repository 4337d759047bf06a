/*
 * A Create wrench variant that adds block reach while held in the main hand and provides static
 * helpers for other code to call. One helper makes an attack on a minecart deal 100 damage unless
 * the player's m_7500_ is true. Another casts a ray from the player's eyes out to EXTENDED_REACH
 * and returns the first block outline hit. The reach modifier map is built once in the constructor
 * and handed out only for MAINHAND, while m_7167_ returns nothing. isLookingAtBlockInRange reduces
 * that ray cast to a yes or no.
 */
package com.lanrolix.item;

import com.lanrolix.client.LanrolixWrenchItemRenderer;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.simibubi.create.content.equipment.wrench.WrenchItem;
import com.simibubi.create.foundation.item.render.SimpleCustomRenderer;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public class LanrolixWrenchItem extends WrenchItem {
    
    // UUID for the reach modifier
    private static final UUID REACH_MODIFIER_UUID = UUID.fromString("a3f5c8d2-1b4e-4f6a-9c7d-8e2f3a4b5c6d");
    
    // Reach: +4.5 blocks for placement/breaking, a 9 block ray for wrenching
    public static final double ADDITIONAL_REACH = 4.5D;
    /**
     * Wrench rays use this distance (see getExtendedReachHit).
     */
    public static final double EXTENDED_REACH = 9.0D;
    
    // Custom attribute modifiers
    private final Multimap<Attribute, AttributeModifier> realAttributeModifiers;
    
    public LanrolixWrenchItem(Item.Properties properties) {
        super(properties);
        
        // Build modifier map with extended reach
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        
        // Add reach extension for block placement and breaking
        builder.put(ForgeMod.BLOCK_REACH.get(), new AttributeModifier(
            REACH_MODIFIER_UUID, 
            "Lanrolix Wrench Reach", 
            ADDITIONAL_REACH, 
            AttributeModifier.Operation.ADDITION
        ));
        
        // The two reach values are independent: this modifier adds 4.5 to ForgeMod.BLOCK_REACH,
        // while getExtendedReachHit always traces a fixed 9 blocks, whatever the player's
        // attribute is.
        this.realAttributeModifiers = builder.build();
    }
    
    /**
     * Any slot other than MAINHAND gets the superclass result.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // Only apply reach modifier in main hand
        return slot == EquipmentSlot.MAINHAND ? 
            realAttributeModifiers : super.getAttributeModifiers(slot, stack);
    }
    
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Return empty by default - we handle modifiers in getAttributeModifiers
        return ImmutableMultimap.of();
    }
    
    /**
     * Wrench instakills minecarts, except for creative players
     */
    public static void wrenchInstaKillsMinecarts(AttackEntityEvent event, ItemStack wrenchStack) {
        // Only AbstractMinecart targets are affected; for anything else the method returns without
        // touching the event or the entity.
        Entity target = event.getTarget();
        if (target instanceof AbstractMinecart minecart) {
            Player player = event.getEntity();
            // Players whose m_7500_ is true are skipped. For everyone else, the minecart takes 100
            // damage from a source built from the attacking player through m_269291_().m_269075_.
            if (!player.m_7500_()) {
                minecart.m_6469_(minecart.m_269291_().m_269075_(player),
                    100);
            }
        }
    }
    
    /**
     * Perform a ray trace from player with extended distance
     */
    public static BlockHitResult getExtendedReachHit(Player player, Level level) {
        Vec3 eyePos = player.m_146892_();
        Vec3 lookVec = player.m_20154_();
        
        // Extended for wrenching
        double reach = EXTENDED_REACH;
        
        // The end point is eyePos plus the look vector scaled by 9. For example, with the eyes at
        // (0, 64, 0) and a look vector of (1, 0, 0), the ray ends at (9, 64, 0).
        Vec3 reachVec = eyePos.m_82549_(lookVec.m_82490_(reach));
        // Traces against block outline shapes with fluids ignored, so a ray through water reaches
        // the block behind it; the player is passed as the context entity.
        return level.m_45547_(new ClipContext(
            eyePos, 
            reachVec, 
            ClipContext.Block.OUTLINE, 
            ClipContext.Fluid.NONE, 
            player
        ));
    }
    
    /**
     * Check if player is looking at a valid block within reach
     */
    public static boolean isLookingAtBlockInRange(Player player, Level level) {
        BlockHitResult hit = getExtendedReachHit(player, level);
        // Any other result type, such as a miss when no block lies within the 9-block ray, gives
        // false.
        return hit.m_6662_() == HitResult.Type.BLOCK;
    }
    
    @OnlyIn(Dist.CLIENT)
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Wraps a new LanrolixWrenchItemRenderer with SimpleCustomRenderer, and only on the
        // client.
        consumer.accept(SimpleCustomRenderer.create(this, new LanrolixWrenchItemRenderer()));
    }
}
