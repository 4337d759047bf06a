/*
 * Cancels PackageItem.use for Lanrolix package items and returns a result holding the player's
 * unchanged held stack, so the stock unpack never runs for them; every other package item keeps
 * the stock behaviour.
 */
package com.lanrolix.mixin;

import com.lanrolix.content.AllItems;
import com.lanrolix.item.AristocratPackageItem;
import com.lanrolix.item.LanrolixPackageItem;
import com.lanrolix.item.InfernalPackageItem;
import com.simibubi.create.content.logistics.box.PackageItem;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stops Lanrolix package items from being opened by right-click.
 */
@Mixin(value = PackageItem.class, remap = false)
public abstract class PackageItemUnpackMixin {

    private static final Logger LOGGER = LoggerFactory.getLogger("LanrolixPackageUnpack");

    /**
     * The hook is at HEAD and cancellable, so setting a return value skips the whole original
     * body.
     */
    @Inject(
            method = "use",
            at = @At("HEAD"),
            remap = true,
            cancellable = true
    )
    private void lanrolix$preventUnpack(
            Level level,
            Player player,
            InteractionHand hand,
            CallbackInfoReturnable<InteractionResultHolder<ItemStack>> cir
    ) {
        // Casting through Object lets the mixin instance be checked as the real target item at
        // runtime.
        PackageItem self = (PackageItem)(Object)this;

        // Must stay in step with isLanrolixPackage in PackageEntityMixin.
        if (self instanceof LanrolixPackageItem
                || self instanceof AristocratPackageItem
                || self instanceof InfernalPackageItem
                || self == AllItems.GIANT_LANROLIX_PACKAGE.get()) {

            // Disable original unpack behavior
            cir.setReturnValue(InteractionResultHolder.m_19100_(player.m_21120_(hand)));
        }
    }
}
