// Stand-in for Ponder's PonderIndex (not served by a registry): only the members this mod calls.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;
import net.createmod.ponder.api.registration.PonderPlugin;

public class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();

    public static void addPlugin(PonderPlugin plugin) { PLUGINS.add(plugin); }

    public static List<PonderPlugin> getPlugins() { return PLUGINS; }
}
