// Stand-in for Create's PackagePortTargetSelectionHandler (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.packagePort;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllPackets;
import net.createmod.catnip.outliner.Outliner;
import net.createmod.catnip.theme.Color;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Client: the target chosen while holding a package port item, until the port is placed.
public class PackagePortTargetSelectionHandler {
    public static PackagePortTarget activePackageTarget;
    public static Vec3 exactPositionOfTarget;
    public static boolean isPostbox;

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        ItemStack held = mc.f_91074_.m_21205_();
        if (!AllBlocks.PACKAGE_FROGPORT.isIn(held)) {
            activePackageTarget = null;
            exactPositionOfTarget = null;
            return;
        }
        if (activePackageTarget == null || exactPositionOfTarget == null) return;
        Outliner.getInstance().chaseAABB("ChainPointSelected", new AABB(exactPositionOfTarget, exactPositionOfTarget).m_82400_(1 / 8f))
                .colored(0x9EEB73).lineWidth(1 / 16f);
    }

    // Called after the port item was placed at pos: the target becomes relative to pos and goes to the server.
    public static void flushSettings(BlockPos pos) {
        if (activePackageTarget == null) return;
        activePackageTarget.relativePos = activePackageTarget.relativePos.m_121996_(pos);
        AllPackets.getChannel().sendToServer(new PackagePortPlacementPacket(activePackageTarget, pos));
        activePackageTarget = null;
        exactPositionOfTarget = null;
        isPostbox = false;
    }

    public static void animateConnection(Minecraft mc, Vec3 source, Vec3 target, Color color) {
        Outliner.getInstance().showLine("PackagePortConnection", source, target).colored(color).lineWidth(1 / 16f);
    }
}
