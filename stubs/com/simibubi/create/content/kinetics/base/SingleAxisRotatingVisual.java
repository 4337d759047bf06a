// Stand-in for Create's SingleAxisRotatingVisual (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

// Flywheel visual of a block turning about one axis; keeps the model name and the last angle.
public class SingleAxisRotatingVisual<T extends KineticBlockEntity> implements BlockEntityVisual<T> {
    protected final VisualizationContext context;
    protected final T blockEntity;
    public final String model;
    public float angle;

    public SingleAxisRotatingVisual(VisualizationContext context, T blockEntity, float partialTick, String model) {
        this.context = context;
        this.blockEntity = blockEntity;
        this.model = model;
    }

    public static <T extends KineticBlockEntity> SingleAxisRotatingVisual<T> shaft(VisualizationContext context, T blockEntity, float partialTick) {
        return new SingleAxisRotatingVisual<>(context, blockEntity, partialTick, "shaft");
    }

    /**
     * Only stores the angle; Create's visual updates its rotating instance.
     */
    public void update(float time) { angle = KineticBlockEntityRenderer.getAngleForBe(blockEntity, time); }
}
