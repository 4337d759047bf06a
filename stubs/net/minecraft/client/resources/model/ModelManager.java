// Stand-in for Minecraft's ModelManager (not served by a registry): only the members this mod calls.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final BakedModel missing = new Baked(new ResourceLocation("minecraft", "builtin/missing"));
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();

    public BakedModel getModel(ResourceLocation location) { return models.getOrDefault(location, missing); }

    public BakedModel m_119409_() { return missing; }

    // Bakes a model for a location, e.g. one registered through ModelEvent.RegisterAdditional.
    public BakedModel bake(ResourceLocation location) { return models.computeIfAbsent(location, Baked::new); }

    private record Baked(ResourceLocation location) implements BakedModel {}
}
