// Stand-in for Minecraft's BlockState (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }
    private BlockBehaviour.Properties p() { return f_61112_.f_60439_; }
    public Block m_60734_() { return f_61112_; }
    public boolean m_60713_(Block b) { return f_61112_ == b; }
    public boolean m_204336_(TagKey<Block> t) { return t.contains(f_61112_); }
    public boolean m_60795_() { return p().air; }
    public boolean m_278721_() { return p().liquid; }
    public FluidState m_60819_() { return f_61112_.m_5888_(this); }
    public float m_60800_(BlockGetter level, BlockPos pos) { return p().destroyTime; }
    public boolean m_60815_() { return p().canOcclude; }
    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_61112_.m_5940_(this, level, pos, ctx); }
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return m_60651_(level, pos, CollisionContext.m_82749_()); }
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_61112_.m_5939_(this, level, pos, ctx); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return m_60742_(level, pos, CollisionContext.m_82749_()); }
    /**
     * A shape whose boxes cover the cube only together is not full here; Minecraft tests the union
     * of the boxes.
     */
    private boolean fullCollision(BlockGetter level, BlockPos pos) {
        VoxelShape s = m_60812_(level, pos);
        return !s.m_83281_() && s.m_83299_().stream().anyMatch(b -> b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1);
    }
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return m_60815_() && fullCollision(level, pos); }
    public boolean m_60828_(BlockGetter level, BlockPos pos) { return p().hasCollision && fullCollision(level, pos); }
    public BlockState m_60717_(Rotation r) { return f_61112_.m_6843_(this, r); }
    public BlockState m_60715_(Mirror m) { return f_61112_.m_6943_(this, m); }
}
