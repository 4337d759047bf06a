// Stand-in for Create's Carriage (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.trains.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Carriage {
    public Train train;
    public int id;
    // The carriage's entities in loaded dimensions.
    public final List<CarriageContraptionEntity> presentEntities = new ArrayList<>();

    public Carriage(int id) { this.id = id; }

    public void forEachPresentEntity(Consumer<CarriageContraptionEntity> callback) {
        for (CarriageContraptionEntity e : presentEntities) if (e != null && !e.m_213877_()) callback.accept(e);
    }
}
