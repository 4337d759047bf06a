// Stand-in for Create's CustomRenderedItemModel (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.item.render;

import net.minecraft.client.resources.model.BakedModel;

/**
 * Create's CustomRenderedItemModel wraps the original as a BakedModel; this one is only a holder.
 */
public class CustomRenderedItemModel {
    protected final BakedModel originalModel;

    public CustomRenderedItemModel(BakedModel originalModel) { this.originalModel = originalModel; }

    public BakedModel getOriginalModel() { return originalModel; }
}
