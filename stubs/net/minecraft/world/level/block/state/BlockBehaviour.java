// Stand-in for Minecraft's BlockBehaviour (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;
    protected final boolean f_60443_;
    protected final SoundType f_60446_;
    private final FluidState fluid;
    /**
     * The liquid flag alone gives this block its own fluid state here; in Minecraft that flag does
     * not, and a fluid comes only from a block that overrides the fluid-state method.
     */
    protected BlockBehaviour(Properties p) { f_60439_ = p; fluid = p.liquid ? new FluidState(String.valueOf(this)) : FluidState.EMPTY; f_60443_ = p.hasCollision; f_60446_ = p.soundType; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.m_83144_(); }
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_60443_ ? state.m_60651_(level, pos, ctx) : Shapes.m_83040_(); }
    public FluidState m_5888_(BlockState state) { return fluid; }
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public BlockState m_6843_(BlockState state, Rotation rotation) { return state; }
    public BlockState m_6943_(BlockState state, Mirror mirror) { return state; }

    public static class Properties {
        MapColor mapColor;
        boolean hasCollision = true, canOcclude = true, requiresTool, noLootTable, liquid, air;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        float destroyTime, explosionResistance;
        public static Properties m_284310_() { return new Properties(); }
        public Properties m_284180_(MapColor c) { mapColor = c; return this; }
        public Properties m_60913_(float destroy, float resist) { destroyTime = destroy; explosionResistance = Math.max(0, resist); return this; }
        public Properties m_60918_(SoundType t) { soundType = t; return this; }
        public Properties m_60999_() { requiresTool = true; return this; }
        public Properties m_60955_() { canOcclude = false; return this; }
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> f) { lightEmission = f; return this; }
        public Properties m_222994_() { noLootTable = true; return this; }
        public Properties m_278788_() { liquid = true; return this; }
        public Properties air() { air = true; return this; }
    }
}
