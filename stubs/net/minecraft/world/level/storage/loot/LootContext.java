// Stand-in for Minecraft's LootContext (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.NoSuchElementException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private ResourceLocation queriedLootTableId;
    public LootContext(LootParams params, RandomSource random, ResourceLocation queriedLootTableId) { this.params = params; this.random = random; this.queriedLootTableId = queriedLootTableId; }
    public boolean m_78936_(LootContextParam<?> p) { return params.m_287229_(p); }
    public <T> T m_165124_(LootContextParam<T> p) { T v = params.m_287249_(p); if (v == null) throw new NoSuchElementException(p.toString()); return v; }
    public RandomSource m_230907_() { return random; }
    public ServerLevel m_78952_() { return params.m_287258_(); }
    public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
}
