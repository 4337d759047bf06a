// Stand-in for Create's TrainRelocator (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.trains.entity;

import java.util.UUID;
import net.minecraft.world.phys.Vec3;

// Client: a wrenched carriage picks up its train to be moved; the grab point is kept.
public class TrainRelocator {
    public static UUID relocatingTrain;
    public static Vec3 relocatingOrigin;

    public static boolean carriageWrenched(Vec3 vec, CarriageContraptionEntity entity) {
        Carriage carriage = entity.getCarriage();
        if (carriage == null || carriage.train == null) return false;
        relocatingTrain = carriage.train.id;
        relocatingOrigin = vec;
        return true;
    }
}
