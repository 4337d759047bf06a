// Stand-in for Minecraft's LootDataManager (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.loot.IGlobalLootModifier;

// Loot tables by id and Forge's global loot modifiers, both filled by the host from the data on the class path.
public class LootDataManager {
    public final Map<ResourceLocation, LootTable> tables = new HashMap<>();
    public final List<IGlobalLootModifier> globalModifiers = new ArrayList<>();
    public LootTable m_278676_(ResourceLocation id) { return tables.getOrDefault(id, LootTable.f_79105_); }
}
