// Stand-in for Create's SmartBlockEntityRenderer (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.blockEntity.renderer;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws nothing; Create's renders filters and links.
 */
public class SmartBlockEntityRenderer<T extends SmartBlockEntity> extends SafeBlockEntityRenderer<T> {
    protected final BlockEntityRendererProvider.Context context;

    public SmartBlockEntityRenderer(BlockEntityRendererProvider.Context context) { this.context = context; }
}
