// Stand-in for Create's CustomBlockModels (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.block.render;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

// Block id to the function that wraps its baked model.
public class CustomBlockModels {
    private final Map<ResourceLocation, Function<BakedModel, ?>> funcs = new HashMap<>();

    public void register(ResourceLocation block, Function<BakedModel, ?> func) { funcs.put(block, func); }

    public Function<BakedModel, ?> get(ResourceLocation block) { return funcs.get(block); }

    public Map<ResourceLocation, Function<BakedModel, ?>> getAll() { return funcs; }
}
