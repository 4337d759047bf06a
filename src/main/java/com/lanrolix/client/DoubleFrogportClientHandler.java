/*
 * Lets a double frogport take two targets in one placement on the client. afterTargetCaptured
 * parks the first selected target in static fields instead of letting it be placed. While the
 * player still holds the double frogport item, tick shows a prompt and a green outline at that
 * target. flushFirstTarget then sends the parked target, with the second position, to the server.
 * The static fields are shared client state, and losing the player or switching items clears them.
 */
package com.lanrolix.client;

import com.lanrolix.content.AllBlocks;
import com.simibubi.create.AllPackets;
import com.simibubi.create.content.logistics.packagePort.PackagePortPlacementPacket;
import com.simibubi.create.content.logistics.packagePort.PackagePortTarget;
import com.simibubi.create.content.logistics.packagePort.PackagePortTargetSelectionHandler;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DoubleFrogportClientHandler {

    /** Stores the first target captured for a 2-target placement. */
    public static PackagePortTarget firstTarget = null;
    /**
     * Exact point of the first target, used only to place the outline; it can be null while
     * firstTarget is set, and then no outline is drawn.
     */
    public static Vec3 firstTargetExactPos = null;

    private static final int GREEN_COLOR = 0x9EEB73;

    /**
     * If this is the first target for a 2-target placement, caches it,
     * clears the active target, and returns true (to cancel normal flow).
     */
    public static boolean afterTargetCaptured() {
        // Once a first target is cached this returns false, so the second capture goes through the
        // normal flow.
        if (firstTarget != null)
            return false;

        PackagePortTarget captured = PackagePortTargetSelectionHandler.activePackageTarget;
        if (captured == null)
            return false;

        firstTarget = captured;
        firstTargetExactPos = PackagePortTargetSelectionHandler.exactPositionOfTarget;
        // Nulling the handler's active target leaves this cache as the only holder of the first
        // selection.
        PackagePortTargetSelectionHandler.activePackageTarget = null;
        return true;
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            firstTarget = null;
            firstTargetExactPos = null;
            return;
        }

        if (firstTarget == null)
            return;

        ItemStack heldItem = mc.f_91074_.m_21205_();
        // Switching away from the double frogport item abandons the half-made selection.
        if (!heldItem.m_150930_(AllBlocks.DOUBLE_LANROLIX_FROGPORT.get().m_5456_())) {
            firstTarget = null;
            firstTargetExactPos = null;
            return;
        }

        mc.f_91074_.m_5661_(Component.m_237115_("lanrolix.double_frogport.select_second_target"), true);

        if (firstTargetExactPos != null) {
            // A zero-size box at the exact point, grown by 0.25 each way, gives a 0.5-block cube;
            // the fixed key means each tick refreshes the same outline.
            AABB outlineBox = new AABB(firstTargetExactPos, firstTargetExactPos)
                    .m_82400_(0.25);
            Outliner.getInstance()
                    .chaseAABB("DoubleFrogportFirstTarget", outlineBox)
                    .colored(GREEN_COLOR)
                    .lineWidth(0.2f)
                    .disableLineNormals();
        }
    }

    /**
     * Sends the cached first target to the server along with the clicked position.
     * Clears the client cache after sending.
     */
    public static void flushFirstTarget(BlockPos secondTargetPos) {
        if (firstTarget == null)
            return;

        PackagePortTarget saved = firstTarget;
        // The cache is cleared before sending, so a repeated call finds null and does nothing.
        firstTarget = null;
        firstTargetExactPos = null;

        // Subtracting the second position rebases relativePos onto the position that travels with
        // it in the packet.
        saved.relativePos = saved.relativePos.m_121996_(secondTargetPos);
        AllPackets.getChannel()
                .sendToServer(new PackagePortPlacementPacket(saved, secondTargetPos));
    }

    public static boolean isWaitingForSecondTarget() {
        return firstTarget != null;
    }
}
