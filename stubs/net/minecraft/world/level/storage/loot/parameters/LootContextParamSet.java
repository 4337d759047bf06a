// Stand-in for Minecraft's LootContextParamSet (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required, allowed;
    public LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> allowed) { this.required = Set.copyOf(required); this.allowed = Set.copyOf(allowed); }
    public Set<LootContextParam<?>> m_81394_() { return required; }
    public Set<LootContextParam<?>> m_81399_() { return allowed; }
}
