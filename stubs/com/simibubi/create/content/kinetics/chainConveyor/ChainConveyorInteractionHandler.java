// Stand-in for Create's ChainConveyorInteractionHandler (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.kinetics.chainConveyor;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.logistics.packagePort.PackagePortTarget;
import com.simibubi.create.content.logistics.packagePort.PackagePortTargetSelectionHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

// Client: the chain point under the cursor; a package port item in hand can pick it as its target.
public class ChainConveyorInteractionHandler {
    public static BlockPos selectedLift;
    public static float selectedChainPosition;
    public static BlockPos selectedConnection;
    public static Vec3 selectedBakedPosition;

    private static ItemStack held() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ == null ? ItemStack.f_41583_ : mc.f_91074_.m_21205_();
    }

    public static boolean isActive() {
        return selectedLift != null && AllBlocks.PACKAGE_FROGPORT.isIn(held());
    }

    public static boolean onUse() {
        if (selectedLift == null) return false;
        if (!AllBlocks.PACKAGE_FROGPORT.isIn(held())) return false;
        PackagePortTargetSelectionHandler.exactPositionOfTarget = selectedBakedPosition;
        PackagePortTargetSelectionHandler.activePackageTarget =
                new PackagePortTarget.ChainConveyorFrogportTarget(selectedLift, selectedChainPosition, selectedConnection, false);
        return true;
    }
}
