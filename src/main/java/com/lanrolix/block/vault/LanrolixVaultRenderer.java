/*
 * Adds no drawing of its own: this renderer passes the provider context straight to Create's
 * SmartBlockEntityRenderer and keeps its default behaviour.
 */
package com.lanrolix.block.vault;

import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class LanrolixVaultRenderer extends SmartBlockEntityRenderer<LanrolixVaultBlockEntity> {

    public LanrolixVaultRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }
}
