// Stand-in for Create's KineticBlockEntityRenderer (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class KineticBlockEntityRenderer<T extends KineticBlockEntity> extends SafeBlockEntityRenderer<T> {
    protected final BlockEntityRendererProvider.Context context;

    public KineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) { this.context = context; }

    // Shaft angle in degrees at the given game time: speed is in rpm, 20 ticks a second.
    public static float getAngleForBe(KineticBlockEntity be, float time) { return (time * be.getSpeed() * 3f / 10) % 360; }
}
