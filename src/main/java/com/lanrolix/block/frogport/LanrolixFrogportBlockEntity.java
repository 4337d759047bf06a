/*
 * A frogport block entity with a 27-slot package-only inventory and its own animation speed. The
 * constructor swaps in the new inventory, and the animation overrides re-chase the progress values
 * after super has started them.
 */
package com.lanrolix.block.frogport;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.packagePort.PackagePortAutomationInventoryWrapper;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;
import com.simibubi.create.foundation.item.SmartInventory;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.LazyOptional;

public class LanrolixFrogportBlockEntity extends FrogportBlockEntity {
    
    public static final float LANROLIX_ANIMATION_SPEED = 0.15f;
    public static final int LANROLIX_INVENTORY_SIZE = 27;
    
    public LanrolixFrogportBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // Replaces the inventory built by super; the filter lets only package stacks into a slot.
        this.inventory = new SmartInventory(LANROLIX_INVENTORY_SIZE, this, 
            (slot, stack) -> PackageItem.isPackage(stack));
        // Rebuilt so automation wraps the new 27-slot inventory and not the one super created.
        this.itemHandler = LazyOptional.of(
            () -> new PackagePortAutomationInventoryWrapper(this.inventory, this));
    }
    
    @Override
    public void startAnimation(ItemStack box, boolean deposit) {
        super.startAnimation(box, deposit);
        // When this instance implements IMaestroBoosted and reports a boost, the speed set by
        // super is kept; otherwise progress is re-chased toward 1 at 0.15 per step.
        if (!(this instanceof IMaestroBoosted boosted && boosted.lanrolix$isMaestroBoosted()))
            this.animationProgress.chase(1, LANROLIX_ANIMATION_SPEED, LerpedFloat.Chaser.LINEAR);
    }
    
    @Override
    public void anticipate() {
        super.anticipate();
        // Same override for anticipation so both animations run at LANROLIX_ANIMATION_SPEED.
        this.anticipationProgress.chase(1, LANROLIX_ANIMATION_SPEED, LerpedFloat.Chaser.LINEAR);
    }
}
