// Stand-in for Minecraft's ServerLevelAccessor (not served by a registry): only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public interface ServerLevelAccessor extends BlockAndTintGetter {
    ServerLevel m_6018_();
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
}
