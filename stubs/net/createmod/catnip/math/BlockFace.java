// Stand-in for catnip's BlockFace (not served by a registry): only the members this mod calls.
package net.createmod.catnip.math;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockFace {
    private final BlockPos pos;
    private final Direction face;

    public BlockFace(BlockPos pos, Direction face) { this.pos = pos; this.face = face; }

    public BlockPos getPos() { return pos; }

    public Direction getFace() { return face; }
}
