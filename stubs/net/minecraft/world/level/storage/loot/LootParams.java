// Stand-in for Minecraft's LootParams (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params) { this.level = level; this.params = Map.copyOf(params); }
    public ServerLevel m_287258_() { return level; }
    public boolean m_287229_(LootContextParam<?> p) { return params.containsKey(p); }
    @SuppressWarnings("unchecked")
    public <T> T m_287249_(LootContextParam<T> p) { return (T) params.get(p); }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        public Builder(ServerLevel level) { this.level = level; }
        public <T> Builder m_287286_(LootContextParam<T> p, T v) { params.put(p, v); return this; }
        public LootParams m_287235_(LootContextParamSet set) {
            // Missing parameters are checked before disallowed ones, and only the first offender
            // is named; Minecraft checks disallowed parameters first and names every offender.
            for (LootContextParam<?> p : set.m_81394_()) if (!params.containsKey(p)) throw new IllegalArgumentException("Missing required parameters: " + p);
            for (LootContextParam<?> p : params.keySet()) if (!set.m_81399_().contains(p)) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + p);
            return new LootParams(level, params);
        }
    }
}
