// Stand-in for Create's CTModel (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.block.connected;

import net.minecraft.client.resources.model.BakedModel;

// Wraps a block's baked model with the behaviour that picks its connected textures.
public class CTModel {
    /**
     * Only holds the model; Create's CTModel also swaps the quads' textures.
     */
    protected final BakedModel originalModel;
    protected final ConnectedTextureBehaviour behaviour;

    public CTModel(BakedModel originalModel, ConnectedTextureBehaviour behaviour) {
        this.originalModel = originalModel;
        this.behaviour = behaviour;
    }

    public BakedModel getOriginalModel() { return originalModel; }

    public ConnectedTextureBehaviour getBehaviour() { return behaviour; }
}
