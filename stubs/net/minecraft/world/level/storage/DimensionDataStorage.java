// Stand-in for Minecraft's DimensionDataStorage (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.storage;

import java.util.*;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

// Saved data kept in memory by name (nothing is written to disk).
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    /**
     * Ignores load; Minecraft loads saved files.
     */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) { return (T) cache.computeIfAbsent(name, n -> create.get()); }
}
