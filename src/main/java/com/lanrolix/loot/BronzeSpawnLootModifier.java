/*
 * Adds at most one BRONZE_ERROR item to the loot of a few vanilla chest tables. doApply receives
 * the loot already generated, and getChance maps the table ID to a probability. Only for the
 * mineshaft table does that probability depend on the chest's biome. One random draw below that
 * probability appends the item. The memoized codec is registered through
 * DevilFrogportLootModifier's deferred register.
 */
package com.lanrolix.loot;

import com.lanrolix.content.AllItems;
import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

public class BronzeSpawnLootModifier extends LootModifier {

    // Codec, mit dem der Modifier aus seiner JSON-Datei geladen wird
    static final Supplier<Codec<BronzeSpawnLootModifier>> CODEC_INSTANCE = Suppliers.memoize(
        () -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, BronzeSpawnLootModifier::new))
    );

    // --- Zielgruppen definieren ---
    private static final ResourceLocation DESERT_PYRAMID = new ResourceLocation("minecraft", "chests/desert_pyramid");
    private static final ResourceLocation JUNGLE_TEMPLE= new ResourceLocation("minecraft", "chests/jungle_temple");
    private static final ResourceLocation VILLAGE_WEAPONSMITH = new ResourceLocation("minecraft", "chests/village/village_weaponsmith");
    private static final ResourceLocation ABANDONED_MINESHAFT = new ResourceLocation("minecraft", "chests/abandoned_mineshaft");
    private static final ResourceLocation STRONGHOLD_CORRIDOR = new ResourceLocation("minecraft", "chests/stronghold_corridor");
    private static final ResourceLocation STRONGHOLD_CROSSING = new ResourceLocation("minecraft", "chests/stronghold_crossing");
    private static final ResourceLocation STRONGHOLD_LIBRARY = new ResourceLocation("minecraft", "chests/stronghold_library");

    /**
     * The conditions come from the codec, and the LootModifier base class checks them before
     * doApply runs.
     */
    public BronzeSpawnLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Nonnull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Wir nehmen die ID der Truhe, die gerade generiert wird
        ResourceLocation tableId = context.getQueriedLootTableId();
        
        // A chance of 0 marks a table this modifier leaves alone; the && below then skips the
        // random draw entirely.
        float chance = getChance(tableId, context);

        // Wenn die ID in unserer Liste ist und der Würfel erfolgreich rollt
        if (chance > 0 && context.m_230907_().m_188501_() < chance) {
            // Appends to the existing loot without replacing anything: for the desert pyramid a
            // draw of 0.03 adds the item, and a draw of 0.05 does not.
            generatedLoot.add(new ItemStack(AllItems.BRONZE_ERROR.get()));
        }

        return generatedLoot;
    }

    /**
     * Logik-Verteiler: Prüft welche Chance für welche Truhe gilt
     */
    private float getChance(ResourceLocation tableId, LootContext context) {
        // Chances are fractions, so 0.04 is the 4% that the inline comments use.
        if (DESERT_PYRAMID.equals(tableId)) return 0.04f;
        if (JUNGLE_TEMPLE.equals(tableId)) return 0.04f;
        if (VILLAGE_WEAPONSMITH.equals(tableId)) return 0.02f;
        
        // Minenschacht-Truhen: 3% Standard, 6% in Badlands
        if (ABANDONED_MINESHAFT.equals(tableId)) {
            // A badlands biome doubles the mineshaft chance from 0.03 to 0.06.
            if (isBadlandsBiome(context)) {
                return 0.06f; // 6% in Badlands
            }
            return 0.03f; // 3% Basis für alle anderen Biome
        }
        
        // Festungs-Loot Tabellen
        if (STRONGHOLD_CORRIDOR.equals(tableId) || 
            STRONGHOLD_CROSSING.equals(tableId) || 
            STRONGHOLD_LIBRARY.equals(tableId)) {
            // All three stronghold tables share the same 0.04.
            return 0.04f;
        }
        
        return 0f; // Für alle anderen Truhen passiert nichts
    }

    /**
     * Prüft, ob die Truhe in einem Badlands-Biom steht
     */
    private boolean isBadlandsBiome(LootContext context) {
        // Without this position parameter the biome cannot be looked up, so the mineshaft falls
        // back to 0.03.
        if (!context.m_78936_(LootContextParams.f_81460_)) {
            return false;
        }
        
        Vec3 origin = context.m_165124_(LootContextParams.f_81460_);
        // The Vec3 origin is turned into a block position so that the level's biome at that block
        // can be fetched.
        BlockPos pos = BlockPos.m_274446_(origin);
        Holder<Biome> biome = context.m_78952_().m_204166_(pos);
        
        // True if the biome holder matches any of the three listed biome keys.
        return biome.m_203565_(Biomes.f_48159_) || 
               biome.m_203565_(Biomes.f_48194_) || 
               biome.m_203565_(Biomes.f_186753_);
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        // Returns the same memoized instance on every call, the one registered as
        // bronze_spawn_chest_loot.
        return CODEC_INSTANCE.get();
    }
}
