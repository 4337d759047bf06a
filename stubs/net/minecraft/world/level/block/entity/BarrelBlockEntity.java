// Stand-in for Minecraft's BarrelBlockEntity (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlockEntity extends BlockEntity {
    /**
     * The type is passed in here; Minecraft's constructor fixes the barrel type itself.
     */
    public BarrelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
}
