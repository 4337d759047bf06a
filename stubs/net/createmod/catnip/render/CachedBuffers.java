// Stand-in for catnip's CachedBuffers (not served by a registry): only the members this mod calls.
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.minecraft.world.level.block.state.BlockState;

public class CachedBuffers {
    // A fresh transform per call; the model and state it stands for are kept.
    public static SuperByteBuffer partial(PartialModel partial, BlockState referenceState) { return new SuperByteBuffer(partial, referenceState); }
}
