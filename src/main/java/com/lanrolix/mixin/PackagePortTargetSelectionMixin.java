/*
 * Hooks three points of Create's client-side target selection. The item check in tick also accepts
 * the four Lanrolix frogport items, and flushSettings also clears the first target that
 * DoubleFrogportClientHandler keeps for that position. After each tick, while a wrench is held and
 * the crosshair is on a double frogport with a second target, it outlines that target and animates
 * a line to it in green. The line starts above the block centre, where the upper frog sits.
 */
package com.lanrolix.mixin;

import com.lanrolix.block.frogport.DoubleFrogportBlockEntity;
import com.lanrolix.client.DoubleFrogportClientHandler;
import com.lanrolix.content.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.logistics.packagePort.PackagePortTargetSelectionHandler;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.createmod.catnip.outliner.Outliner;
import net.createmod.catnip.theme.Color;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Extends target selection to Lanrolix frogports and draws the second link of a double frogport.
 */
@Mixin(value = PackagePortTargetSelectionHandler.class, remap = false)
public class PackagePortTargetSelectionMixin {

    /**
     * One colour is shared by the second target's outline and its animated connection.
     */
    private static final Color UPPER_FROG_GREEN = new Color(0x9EEB73);

    // 1. Accept Lanrolix frogport items for target selection
    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lcom/tterrag/registrate/util/entry/BlockEntry;isIn(Lnet/minecraft/world/item/ItemStack;)Z"))
    private static boolean lanrolix$allowLanrolixFrogport(BlockEntry<?> blockEntry, ItemStack stack) {
        // Create's own check runs first, so the stock item still qualifies as before.
        if (blockEntry.isIn(stack)) return true;

        // Also accept the Lanrolix frogport variants
        return stack.m_150930_(AllBlocks.LANROLIX_FROGPORT.get().m_5456_()) ||
                stack.m_150930_(AllBlocks.DOUBLE_LANROLIX_FROGPORT.get().m_5456_()) ||
                stack.m_150930_(AllBlocks.MAESTRO_FROGPORT.get().m_5456_()) ||
                stack.m_150930_(AllBlocks.DEVIL_FROGPORT.get().m_5456_());
    }

    // 2. Flush the first target when settings are flushed
    @Inject(method = "flushSettings", at = @At("HEAD"))
    private static void lanrolix$flushFirstTarget(BlockPos pos, CallbackInfo ci) {
        // Runs at HEAD, before the stock flush, on every flush for that position.
        DoubleFrogportClientHandler.flushFirstTarget(pos);
    }

    // 3. Render the SECOND wire (Upper Frog)
    @Inject(method = "tick", at = @At("RETURN"))
    private static void lanrolix$renderUpperFrogLine(CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        // With no player or client level, there is nothing to draw.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        ItemStack mainHand = mc.f_91074_.m_21205_();
        // Check for Create Wrench OR Lanrolix Wrench
        boolean holdingWrench = AllItems.WRENCH.isIn(mainHand) || mainHand.m_150930_(com.lanrolix.content.AllItems.LANROLIX_WRENCH.get());

        // Without either wrench in the main hand, the second link stays hidden.
        if (!holdingWrench) return;

        HitResult hit = mc.f_91077_;
        // A miss is still a BlockHitResult, so the hit type is checked as well.
        if (!(hit instanceof BlockHitResult blockHit) || hit.m_6662_() != HitResult.Type.BLOCK) return;

        BlockPos pos = blockHit.m_82425_();
        BlockEntity be = mc.f_91073_.m_7702_(pos);

        if (!(be instanceof DoubleFrogportBlockEntity doubleBe)) return;
        // A double frogport with only its first link set has no second line to draw.
        if (doubleBe.target2 == null) return;

        // Calculate Target Location for Target 2
        Vec3 targetLoc = doubleBe.target2.getExactTargetLocation(doubleBe, mc.f_91073_, doubleBe.m_58899_());
        // A null or zero vector is treated as having no usable target location.
        if (targetLoc == null || targetLoc.equals(Vec3.f_82478_)) return;

        // The upper frog is visually located ~0.625 blocks higher than the frog center
        Vec3 frogCenter = Vec3.m_82512_(doubleBe.m_58899_()).m_82520_(0, 0.625, 0);

        // Render Green Line
        AABB targetBox = new AABB(targetLoc, targetLoc);
        // The fixed key "DoubleFrogTarget2" makes each tick update the same outline rather than
        // add a new one; the box has zero size at the target point.
        Outliner.getInstance().chaseAABB("DoubleFrogTarget2", targetBox)
                .colored(UPPER_FROG_GREEN)
                .lineWidth(0.15f)
                .disableLineNormals();

        // Use Create's native animateConnection method
        PackagePortTargetSelectionHandler.animateConnection(mc, frogCenter, targetLoc, UPPER_FROG_GREEN);
    }
}
