/*
 * Widens the chain-conveyor frogport target's support check. Besides the entry the original code
 * tests, block entities of four mod frogport types are also accepted as valid targets.
 */
package com.lanrolix.mixin;

import com.lanrolix.content.AllBlockEntityTypes;
import com.simibubi.create.content.logistics.packagePort.PackagePortTarget;
import com.tterrag.registrate.util.entry.BlockEntityEntry;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = PackagePortTarget.ChainConveyorFrogportTarget.class, remap = false)
public class ChainConveyorFrogportTargetMixin {

    @Redirect(method = "canSupport",
              at = @At(value = "INVOKE",
                       target = "Lcom/tterrag/registrate/util/entry/BlockEntityEntry;is(Lnet/minecraft/world/level/block/entity/BlockEntity;)Z"))
    private boolean lanrolix$allowLanrolixFrogport(BlockEntityEntry<?> entry, BlockEntity blockEntity) {
        // The original result is checked first, so stock frogports still pass.
        if (entry.is(blockEntity)) return true;
        // Compares the block entity's m_58903_() value by identity with each registered mod type.
        // Any match returns true; otherwise the check fails.
        return AllBlockEntityTypes.LANROLIX_FROGPORT.get() == blockEntity.m_58903_()
            || AllBlockEntityTypes.DOUBLE_FROGPORT.get() == blockEntity.m_58903_()
            || AllBlockEntityTypes.MAESTRO_FROGPORT.get() == blockEntity.m_58903_()
            || AllBlockEntityTypes.DEVIL_FROGPORT.get() == blockEntity.m_58903_();
    }
}
