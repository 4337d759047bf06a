// Stand-in for Minecraft's BlockItem (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockItem extends Item {
    private final Block block;
    public BlockItem(Block block, Properties p) { super(p); this.block = block; f_41373_.put(block, this); }
    public Block m_40614_() { return block; }
    public String m_5524_() {
        ResourceLocation k = ForgeRegistries.BLOCKS.getKey(block);
        return k == null ? super.m_5524_() : "block." + k.m_135827_() + "." + k.m_135815_();
    }
    protected boolean m_7274_(net.minecraft.core.BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) { return false; }
    public InteractionResult m_6225_(UseOnContext ctx) { return m_40576_(new BlockPlaceContext(ctx)); }
    /**
     * Placement skips the game's checks that the spot is clear of entities and that the block can
     * survive. It plays no place sound and applies no block-entity data from the item, since
     * m_7274_ always returns false.
     */
    public InteractionResult m_40576_(BlockPlaceContext ctx) {
        BlockState state = block.m_5573_(ctx);
        Level level = ctx.m_43725_();
        if (state == null || !level.m_7731_(ctx.m_8083_(), state, 11)) return InteractionResult.FAIL;
        Player p = ctx.m_43723_();
        ItemStack stack = ctx.m_43722_();
        m_7274_(ctx.m_8083_(), level, p, stack, state);
        block.m_6402_(level, ctx.m_8083_(), state, p, stack);
        if (p == null || !p.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
