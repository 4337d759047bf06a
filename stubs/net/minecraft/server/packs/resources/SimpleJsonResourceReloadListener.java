// Stand-in for Minecraft's SimpleJsonResourceReloadListener (not served by a registry): only the members this mod calls.
package net.minecraft.server.packs.resources;

import com.google.gson.*;
import java.io.Reader;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

// Reads every <namespace>:<directory>/<name>.json and hands the parsed map (keyed <namespace>:<name>) to m_5787_.
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final Gson gson;
    private final String directory;
    public SimpleJsonResourceReloadListener(Gson gson, String directory) { this.gson = gson; this.directory = directory; }
    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        for (Map.Entry<ResourceLocation, Resource> e : manager.m_214159_(directory, id -> id.m_135815_().endsWith(".json")).entrySet()) {
            String p = e.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(e.getKey().m_135827_(), p.substring(directory.length() + 1, p.length() - 5));
            try (Reader r = e.getValue().m_215508_()) {
                JsonElement j = gson.fromJson(r, JsonElement.class);
                if (j != null && out.putIfAbsent(id, j) != null) throw new IllegalStateException("Duplicate data file ignored with ID " + id);
            } catch (Exception ex) {
                org.slf4j.LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class).error("Couldn't parse data file {} from {}", id, e.getKey(), ex);
            }
        }
        return out;
    }
    /**
     * Empty default here, so a subclass may skip it; in the game this method is abstract and must
     * be overridden.
     */
    protected void m_5787_(Map<ResourceLocation, JsonElement> data, ResourceManager manager, ProfilerFiller profiler) {}
    public void onReload(ResourceManager manager) { m_5787_(m_5944_(manager, ProfilerFiller.EMPTY), manager, ProfilerFiller.EMPTY); }
}
