package com.lanrolix.block;

import com.lanrolix.compat.sable.LanrolixSableDebug;
import com.lanrolix.compat.sable.SableCompatGuard;
import com.lanrolix.util.LanrolixLevelHelper;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Base kinetic BlockEntity for Lanrolix blocks.
 *
 * Two responsibilities:
 *
 *   1. Provide sable$disassemble(), which detaches this block entity from its
 *      kinetic network.
 *
 *   2. Defense-in-depth: when Sable is present and this BE loads into a
 *      level that is not a real server level, detach its kinetics.
 */
public class LanrolixKineticBlockEntity extends KineticBlockEntity {

    public LanrolixKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // =========================================================================
    // Sable assembly interface
    // =========================================================================

    /**
     * Logs the disassembly and detaches this block entity from its kinetic network.
     */
    public void sable$disassemble() {
        // Logs before detaching, so the recorded position and type always belong to a block entity
        // that is still attached.
        LanrolixSableDebug.logDisassemble(getBlockPos(), getClass().getSimpleName());
        detachKinetics();
    }

    // =========================================================================
    // Defense-in-depth
    // =========================================================================

    /**
     * If Sable is present and this BE lands in a virtual (non-real) server level,
     * detach it from its kinetic network.
     */
    @Override
    public void onLoad() {
        // The superclass load runs first, so the block entity is fully attached before it may be
        // detached again.
        super.onLoad();
        Level currentLevel = this.level;
        // Client levels are skipped and only a server level that fails the real-level check is
        // detached; without Sable this check never runs.
        if (SableCompatGuard.SABLE_PRESENT
                && currentLevel != null
                && !currentLevel.isClientSide()
                && !LanrolixLevelHelper.isRealServerLevel(currentLevel)) {
            LanrolixSableDebug.logVirtualLevelDetach(getBlockPos(), currentLevel.getClass());
            detachKinetics();
        }
    }
}
