/*
 * Draws the coordinator frogport through the shared frogport renderer, swapping in the
 * coordinator's own body, head, goggled head and tongue partial models.
 */
package com.lanrolix.block.frogport;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class CoordinatorFrogportRenderer extends LanrolixFrogportRenderer {

    public CoordinatorFrogportRenderer(BlockEntityRendererProvider.Context context) {
        super(context, LanrolixPartialModels.COORDINATOR_BODY, LanrolixPartialModels.COORDINATOR_HEAD,
                LanrolixPartialModels.COORDINATOR_HEAD_GOGGLES, LanrolixPartialModels.COORDINATOR_TONGUE);
    }
}
