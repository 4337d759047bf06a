// Stand-in for Flywheel's PartialModel (not served by a registry): only the members this mod calls.
package dev.engine_room.flywheel.lib.model.baked;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class PartialModel {
    public static final Map<ResourceLocation, PartialModel> ALL = new ConcurrentHashMap<>();
    private final ResourceLocation modelLocation;

    private PartialModel(ResourceLocation modelLocation) { this.modelLocation = modelLocation; }

    public static PartialModel of(ResourceLocation location) { return ALL.computeIfAbsent(location, PartialModel::new); }

    public ResourceLocation modelLocation() { return modelLocation; }
}
