package com.lanrolix.mixin;

import com.lanrolix.content.AllItems;
import com.lanrolix.item.AristocratPackageItem;
import com.lanrolix.item.LanrolixPackageItem;
import com.lanrolix.item.InfernalPackageItem;
import com.simibubi.create.content.logistics.box.PackageEntity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes Lanrolix packages behave as solid items: larger hitbox for the giant one, picked up on
 * interact, and not unpacked by damage.
 */
@Mixin(value = PackageEntity.class, remap = false)
public abstract class PackageEntityMixin {

    private static final Logger LOGGER = LoggerFactory.getLogger("LanrolixPackageMixin");

    @Shadow public ItemStack box;

    // 1. CHANGE HITBOX SIZE (Giant Packages only)
    @Inject(method = "getDimensions", at = @At("RETURN"), remap = true, cancellable = true)
    private void lanrolix$scaleGiantPackageHitbox(Pose pPose, CallbackInfoReturnable<EntityDimensions> cir) {
        // Runs at RETURN, so it scales whatever dimensions the original computed.
        PackageEntity self = (PackageEntity) (Object) this;

        if (self.box != null && self.box.m_150930_(AllItems.GIANT_LANROLIX_PACKAGE.get())) {
            EntityDimensions original = cir.getReturnValue();

            if (original != null) {
                // Triple the width and height for the giant scale
                cir.setReturnValue(EntityDimensions.m_20398_(original.f_20377_ * 3f, original.f_20378_ * 3f));
            }
        }
    }

    // 2. PREVENT INTERACTION (Pick up instead of Unpack)
    @Inject(method = "interact", at = @At("HEAD"), remap = true, cancellable = true)
    private void lanrolix$preventUnpackOnInteract(
            Player player,
            InteractionHand hand,
            CallbackInfoReturnable<net.minecraft.world.InteractionResult> cir
    ) {
        // Other packages keep the stock unpack behaviour.
        if (this.box == null || !isLanrolixPackage(this.box.m_41720_())) return;

        PackageEntity self = (PackageEntity) (Object) this;

        // Only run on server
        if (!self.m_9236_().f_46443_) {
            // Give the item back to the player
            player.m_150109_().m_150079_(this.box.m_41777_());

            // Remove the entity from existence
            self.m_146870_();
        }

        // Stop the original interact logic from running
        cir.setReturnValue(net.minecraft.world.InteractionResult.SUCCESS);
    }

    // 3. PREVENT BREAKING (Ignore damage instead of Unpack)
    @Inject(method = "hurt", at = @At("HEAD"), remap = true, cancellable = true)
    private void lanrolix$preventUnpackOnHurt(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // Returning false reports that no damage was taken, so the package survives hits.
        if (this.box == null || !isLanrolixPackage(this.box.m_41720_())) return;

        // Cancel the original "breaking" behavior
        cir.setReturnValue(false);
    }

    // Helper to check if item belongs to Lanrolix
    private static boolean isLanrolixPackage(Item item) {
        // Must list the same package types as PackageItemUnpackMixin so entity and item agree on
        // what can be unpacked.
        return item instanceof LanrolixPackageItem
                || item instanceof AristocratPackageItem
                || item instanceof InfernalPackageItem
                || item == AllItems.GIANT_LANROLIX_PACKAGE.get();
    }
}
