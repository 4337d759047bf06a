// Stand-in for Flywheel's BlockEntityVisual (not served by a registry): only the members this mod calls.
package dev.engine_room.flywheel.api.visual;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityVisual<T extends BlockEntity> {
}
