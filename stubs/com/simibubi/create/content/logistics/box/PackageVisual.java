// Stand-in for Create's PackageVisual (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.box;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.TransformedInstance;
import dev.engine_room.flywheel.lib.visual.AbstractEntityVisual;

public class PackageVisual extends AbstractEntityVisual<PackageEntity> {
    public TransformedInstance instance = new TransformedInstance();

    public PackageVisual(VisualizationContext ctx, PackageEntity entity, float partialTick) {
        super(ctx, entity, partialTick);
        animate(partialTick);
    }

    public void beginFrame(float partialTick) { animate(partialTick); }

    // Places the box at the entity, turned by its yaw.
    public void animate(float partialTick) {
        instance.setIdentityTransform()
                .translate((float) entity.m_20185_(), (float) entity.m_20186_(), (float) entity.m_20189_())
                .rotateYDegrees(-entity.m_146908_())
                .setChanged();
    }
}
