/*
 * Loads scene JSON files from the "cinematics" resource folder into a map keyed by resource id,
 * which SceneEngine reads through getScene. Each load clears the map first, so scenes dropped from
 * the data disappear. A file that fails to parse is reported on stderr and skipped while the
 * others still load.
 */
package com.lanrolix.cinematic.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class SceneManager extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * The single shared instance; the same map serves every getScene call.
     */
    private static final SceneManager INSTANCE = new SceneManager();
    
    private final Map<ResourceLocation, Scene> scenes = new HashMap<>();

    public SceneManager() {
        super(GSON, "cinematics");
    }

    public static SceneManager getInstance() {
        return INSTANCE;
    }

    /**
     * Entries that are not JSON objects are skipped silently. The resource id's string form
     * becomes the scene's id.
     */
    protected void apply(Map<ResourceLocation, JsonElement> elements, ResourceManager manager, ProfilerFiller profiler) {
        scenes.clear();
        for (Map.Entry<ResourceLocation, JsonElement> entry : elements.entrySet()) {
            ResourceLocation id = entry.getKey();
            try {
                if (entry.getValue().isJsonObject()) {
                    JsonObject obj = entry.getValue().getAsJsonObject();
                    Scene scene = Scene.fromJson(obj, id.toString());
                    scenes.put(id, scene);
                }
            } catch (Exception e) {
                System.err.println("Failed to load scene " + id + ": " + e.getMessage());
            }
        }
    }

    public Scene getScene(ResourceLocation id) {
        return scenes.get(id);
    }

    /**
     * Returns the live map, which is cleared and refilled on every load.
     */
    public Map<ResourceLocation, Scene> getScenes() {
        return scenes;
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> elements, ResourceManager manager, ProfilerFiller profiler) {
        apply(elements, manager, profiler);
    }
}
