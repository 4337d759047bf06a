package com.lanrolix.block.vault;

import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;

import net.minecraft.class_5614;

public class LanrolixVaultRenderer extends SmartBlockEntityRenderer<LanrolixVaultBlockEntity> {

    /**
     * Adds no rendering of its own; the context goes straight to Create's base renderer.
     */
    public LanrolixVaultRenderer(class_5614.class_5615 context) {
        super(context);
    }
}
