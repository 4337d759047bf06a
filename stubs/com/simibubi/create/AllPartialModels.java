// Stand-in for Create's AllPartialModels (not served by a registry): only the members this mod calls.
package com.simibubi.create;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/**
 * The package model map starts empty here, while Create fills it when the class loads.
 */
public class AllPartialModels {
    // Package item id to the model drawn for that package.
    public static final Map<ResourceLocation, PartialModel> PACKAGES = new HashMap<>();
}
