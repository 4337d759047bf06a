// Stand-in for Create's GlobalRailwayManager (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.trains;

import com.simibubi.create.content.trains.entity.Train;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Only keeps trains by id; Create's manager also ticks track graphs and signals.
 */
public class GlobalRailwayManager {
    public Map<UUID, Train> trains = new HashMap<>();

    public void addTrain(Train train) { trains.put(train.id, train); }

    // Create's server tick: every train moves one step.
    public void tick() { for (Train train : new java.util.ArrayList<>(trains.values())) train.tick(); }

    public void removeTrain(UUID id) { trains.remove(id); }
}
