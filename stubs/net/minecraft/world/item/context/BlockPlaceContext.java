// Stand-in for Minecraft's BlockPlaceContext (not served by a registry): only the members this mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

// Placement against the clicked face: the block goes into the neighbouring position.
public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext c) { super(c.m_43725_(), c.m_43723_(), c.m_43724_(), c.m_43722_(), c.m_8083_(), c.m_43719_()); }
    /**
     * This is always the neighbour; Minecraft keeps the clicked position when its block can be
     * replaced.
     */
    public BlockPos m_8083_() { return super.m_8083_().m_121945_(m_43719_()); }
}
