// Stand-in for Create's PartialItemModelRenderer (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.item.render;

import net.minecraft.client.resources.model.BakedModel;

// Nothing is drawn; the last model and light are kept.
public class PartialItemModelRenderer {
    public BakedModel lastModel;
    public int lastLight, renders;

    public void render(BakedModel model, int light) {
        lastModel = model;
        lastLight = light;
        renders++;
    }
}
