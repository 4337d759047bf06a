// Stand-in for Minecraft's Item (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.*;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * m_7203_ always passes the held stack back, without Minecraft's eating of food items; m_41487_
 * sets the stack size even after a durability is set, where Minecraft throws; toString gives the
 * full registry key, or "null" when unregistered, not just the path as Minecraft does.
 */
public class Item implements ItemLike {
    public static final Map<Block, Item> f_41373_ = new HashMap<>();
    protected static final UUID f_41374_ = UUID.nameUUIDFromBytes("minecraft:base_attack_damage".getBytes());
    protected static final UUID f_41375_ = UUID.nameUUIDFromBytes("minecraft:base_attack_speed".getBytes());
    final int maxStackSize, maxDamage;
    final Rarity rarity;
    final boolean fireResistant;

    public Item(Properties p) { maxStackSize = p.maxStackSize; maxDamage = p.maxDamage; rarity = p.rarity; fireResistant = p.fireResistant; }

    public static Item m_41439_(Block block) { return f_41373_.getOrDefault(block, Items.f_41852_); }
    public Item m_5456_() { return this; }
    public boolean m_41465_() { return maxDamage > 0; }

    public String m_5524_() {
        ResourceLocation k = ForgeRegistries.ITEMS.getKey(this);
        return k == null ? "item.unregistered" : "item." + k.m_135827_() + "." + k.m_135815_();
    }
    public String m_5671_(ItemStack stack) { return m_5524_(); }
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.m_19098_(player.m_21120_(hand)); }
    public InteractionResult m_6225_(UseOnContext ctx) { return InteractionResult.PASS; }
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}
    public boolean m_5812_(ItemStack stack) { return stack.m_41793_(); }
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }
    public boolean m_8120_(ItemStack stack) { return maxStackSize == 1 && m_41465_(); }
    public int m_6473_() { return 0; }
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return ImmutableMultimap.of(); }

    // Forge's IForgeItem hooks
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) { return m_7167_(slot); }
    public int getDamage(ItemStack stack) { return stack.m_41782_() ? stack.m_41783_().m_128451_("Damage") : 0; }
    public void setDamage(ItemStack stack, int damage) { stack.m_41784_().m_128405_("Damage", Math.max(0, damage)); }
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {}
    public boolean hasCustomEntity(ItemStack stack) { return false; }
    @Nullable public Entity createEntity(Level level, Entity location, ItemStack stack) { return null; }
    public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64, maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        public Properties m_41487_(int n) { maxStackSize = n; return this; }
        public Properties m_41503_(int d) { maxDamage = d; maxStackSize = 1; return this; }
        public Properties m_41499_(int d) { return maxDamage == 0 ? m_41503_(d) : this; }
        public Properties m_41497_(Rarity r) { rarity = r; return this; }
        public Properties m_41486_() { fireResistant = true; return this; }
    }
}
