// Stand-in for Minecraft's CommandBlockEntity (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BaseCommandBlock;
import net.minecraft.world.level.block.state.BlockState;

public class CommandBlockEntity extends BlockEntity {
    private final BaseCommandBlock commandBlock = new BaseCommandBlock();
    public CommandBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
    public BaseCommandBlock m_59141_() { return commandBlock; }
    /**
     * Only the inner command data is stored; Minecraft also saves the powered, auto and condition
     * flags.
     */
    protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); commandBlock.m_45421_(tag); }
    public void m_142466_(CompoundTag tag) { super.m_142466_(tag); commandBlock.m_45431_(tag); }
}
