// Stand-in for Minecraft's HorizontalDirectionalBlock (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class HorizontalDirectionalBlock extends Block {
    public static final DirectionProperty f_54117_ = BlockStateProperties.f_61374_;
    protected HorizontalDirectionalBlock(Properties p) { super(p); }
}
