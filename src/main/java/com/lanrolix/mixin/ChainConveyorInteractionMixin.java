/*
 * Lets the chain conveyor interaction handler treat four mod frogport items like the stock one
 * when it checks the held stack. After a successful use while the double frogport is in the main
 * hand, it tells that block's client handler that a target was captured.
 */
package com.lanrolix.mixin;

import com.lanrolix.client.DoubleFrogportClientHandler;
import com.lanrolix.content.AllBlocks;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorInteractionHandler;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ChainConveyorInteractionHandler.class, remap = false)
public class ChainConveyorInteractionMixin {

    /**
     * One redirect covers the isIn call in both isActive and onUse, so activation and use accept
     * the same items.
     */
    @Redirect(method = {"isActive", "onUse"},
              at = @At(value = "INVOKE",
                       target = "Lcom/tterrag/registrate/util/entry/BlockEntry;isIn(Lnet/minecraft/world/item/ItemStack;)Z"))
    private static boolean lanrolix$allowLanrolixFrogport(BlockEntry<?> blockEntry, ItemStack stack) {
        // The original check runs first, so the stock item still qualifies.
        if (blockEntry.isIn(stack)) return true;
        // Each mod block is turned into its item with m_5456_() and tested against the stack; any
        // match counts.
        return stack.m_150930_(((Block) AllBlocks.LANROLIX_FROGPORT.get()).m_5456_())
            || stack.m_150930_(((Block) AllBlocks.DOUBLE_LANROLIX_FROGPORT.get()).m_5456_())
            || stack.m_150930_(((Block) AllBlocks.MAESTRO_FROGPORT.get()).m_5456_())
            || stack.m_150930_(((Block) AllBlocks.DEVIL_FROGPORT.get()).m_5456_());
    }

    /**
     * Runs at every return of onUse and reads the result that is about to be returned.
     */
    @Inject(method = "onUse", at = @At("RETURN"))
    private static void lanrolix$afterOnUse(CallbackInfoReturnable<Boolean> cir) {
        // A use that reported false captured nothing, so there is nothing to notify.
        if (!cir.getReturnValue()) return;

        Minecraft mc = Minecraft.m_91087_();
        // Without a local player there is no held stack to inspect.
        if (mc.f_91074_ == null) return;

        ItemStack mainHand = mc.f_91074_.m_21205_();
        // Only the double frogport needs the capture notice; the other accepted frogports stop
        // here.
        if (!mainHand.m_150930_(((Block) AllBlocks.DOUBLE_LANROLIX_FROGPORT.get()).m_5456_())) return;

        DoubleFrogportClientHandler.afterTargetCaptured();
    }
}
