/*
 * Redirects the field write `be.target = ...` inside the placement packet's handling lambda.
 * Ordinary package ports get the plain write. A DoubleFrogportBlockEntity fills target first, and
 * every later placement goes into target2, deregistering the previous target2 before it is
 * replaced.
 */
package com.lanrolix.mixin;

import com.lanrolix.block.frogport.DoubleFrogportBlockEntity;
import com.simibubi.create.content.logistics.packagePort.PackagePortBlockEntity;
import com.simibubi.create.content.logistics.packagePort.PackagePortPlacementPacket;
import com.simibubi.create.content.logistics.packagePort.PackagePortTarget;

import net.minecraft.core.BlockPos;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = PackagePortPlacementPacket.class, remap = false)
public class PackagePortPlacementPacketMixin {

    @Shadow private PackagePortTarget target;
    @Shadow private BlockPos pos;

    // Target the assignment inside the lambda: `be.target = this.target;`
    @Redirect(
            method = "lambda$handle$0",
            at = @At(
                    value = "FIELD",
                    target = "Lcom/simibubi/create/content/logistics/packagePort/PackagePortBlockEntity;target:Lcom/simibubi/create/content/logistics/packagePort/PackagePortTarget;",
                    opcode = Opcodes.PUTFIELD
            )
    )
    private void lanrolix$redirectTargetAssignment(PackagePortBlockEntity be, PackagePortTarget newTarget) {
        // Fallback: If not a DoubleFrogport, behave normally
        if (!(be instanceof DoubleFrogportBlockEntity doubleBe)) {
            // Not a double frogport, so the stock assignment is kept unchanged.
            be.target = newTarget;
            return;
        }

        // Logic: Fill the first target if empty, otherwise replace the second
        if (doubleBe.target == null) {
            // The first link goes into the empty primary slot, and nothing needs to be
            // deregistered.
            doubleBe.target = newTarget;
        } else {
            // Unregister old second target if overwriting
            if (doubleBe.target2 != null && doubleBe.m_58904_() != null) {
                // Deregistering needs the level, so it is skipped when the block entity has none.
                doubleBe.target2.deregister(doubleBe, doubleBe.m_58904_(), doubleBe.m_58899_());
            }
            // For example, placing A, then B, then C gives target = A and target2 = B, then
            // target2 = C after B is deregistered; target is never replaced once set.
            doubleBe.target2 = newTarget;
        }
    }
}
