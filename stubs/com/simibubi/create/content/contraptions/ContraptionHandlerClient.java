// Stand-in for Create's ContraptionHandlerClient (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.AllItems;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.TrainRelocator;
import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public class ContraptionHandlerClient {
    // A wrench used on a train carriage starts relocating the train; true when handled.
    public static boolean handleSpecialInteractions(AbstractContraptionEntity contraptionEntity, Player player, BlockPos localPos, Direction side, InteractionHand hand) {
        if (AllItems.WRENCH.isIn(player.m_21120_(hand)) && contraptionEntity instanceof CarriageContraptionEntity car)
            return TrainRelocator.carriageWrenched(car.toGlobalVector(VecHelper.getCenterOf(localPos), 1), car);
        return false;
    }
}
