// Stand-in for Forge's ModList (not served by a registry): only the members this mod calls.
package net.minecraftforge.fml;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    // ids of the mods present in this JVM; the host adds the ones it loads
    private final Set<String> loaded = Collections.synchronizedSet(new LinkedHashSet<>(Set.of("minecraft", "forge")));
    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    public void addLoaded(String modId) { loaded.add(modId); }
}
