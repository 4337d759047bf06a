// Stand-in for Forge's IGlobalLootModifier (not served by a registry): only the members this mod calls.
package net.minecraftforge.common.loot;

import com.google.gson.JsonArray;
import com.mojang.serialization.Codec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
    // the mod's modifiers carry no conditions ("conditions": []); decoding real conditions is not supported here
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.of(j -> {
        if (j.getAsJsonArray().size() > 0) throw new IllegalArgumentException("loot conditions are not supported: " + j);
        return new LootItemCondition[0];
    }, c -> new JsonArray());

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
    Codec<? extends IGlobalLootModifier> codec();
}
