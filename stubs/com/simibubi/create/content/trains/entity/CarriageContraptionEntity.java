// Stand-in for Create's CarriageContraptionEntity (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.trains.entity;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class CarriageContraptionEntity extends AbstractContraptionEntity {
    public Carriage carriage;

    public CarriageContraptionEntity(EntityType<?> type, Level level) { super(type, level); }

    public Carriage getCarriage() { return carriage; }
}
