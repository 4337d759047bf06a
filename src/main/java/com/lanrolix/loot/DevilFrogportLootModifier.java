/*
 * Registers the loot-modifier codecs for the lanrolix namespace and adds a DEVIL_FROGPORT block
 * item to entity loot. doApply acts only when the context carries both checked parameters. One
 * entity type then always drops the item, and two others drop it on a draw below 0.0001. Every
 * other type leaves the loot unchanged.
 */
package com.lanrolix.loot;

import com.lanrolix.content.AllBlocks;
import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class DevilFrogportLootModifier extends LootModifier {
    /**
     * One deferred register holds both codecs: this class's under devil_frogport_drop and
     * BronzeSpawnLootModifier's under bronze_spawn_chest_loot.
     */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "lanrolix");

    // Die reguläre Drop-Logik (Mob-Drops)
    public static final RegistryObject<Codec<DevilFrogportLootModifier>> DEVIL_FROGPORT_DROP =
            LOOT_MODIFIERS.register("devil_frogport_drop", () -> DevilFrogportLootModifier.CODEC.get());

    // Logik für Truhen
    public static final RegistryObject<Codec<BronzeSpawnLootModifier>> BRONZE_SPAWN_CHEST =
            LOOT_MODIFIERS.register("bronze_spawn_chest_loot", () -> BronzeSpawnLootModifier.CODEC_INSTANCE.get());

    /**
     * The registration suppliers above read CODEC inside lambdas. Because this field is
     * initialized after them, a direct read at that point would see null.
     */
    private static final Supplier<Codec<DevilFrogportLootModifier>> CODEC = Suppliers.memoize(() ->
            RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, DevilFrogportLootModifier::new)));

    public DevilFrogportLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    @Nonnull
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Prüft grob, ob es ein Entity-Drop ist
        if (!context.m_78936_(LootContextParams.f_81455_) || !context.m_78936_(LootContextParams.f_81457_)) return generatedLoot;

        // Reached only when both parameters are present, so the entity read here is set.
        Entity entity = context.m_165124_(LootContextParams.f_81455_);
        EntityType<?> type = entity.m_6095_();

        // The stack is built on every call, before the type check, even when nothing ends up
        // added.
        ItemStack stack = new ItemStack(AllBlocks.DEVIL_FROGPORT.get().m_5456_());

        // This type gets the item every time, with no random draw.
        if (type == EntityType.f_20496_) {
            generatedLoot.add(stack);
        } else if (type == EntityType.f_20468_) {
            // The odds are one in ten thousand: a draw of 0.00005 adds the item and 0.0002 does
            // not. The next type uses the same odds.
            if (context.m_230907_().m_188501_() < 0.0001f) generatedLoot.add(stack);
        } else if (type == EntityType.f_20497_) {
            if (context.m_230907_().m_188501_() < 0.0001f) generatedLoot.add(stack);
        }

        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
