// Stand-in for Create's Train (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.trains.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// Speeds in blocks per tick; fuel adds a fixed boost while fuelTicks lasts.
public class Train {
    /**
     * Fixed here; Create takes these speeds from its server config.
     */
    public static final float TOP_SPEED = 1.4f, TURN_SPEED = .9f, ACCELERATION = .05f, FUEL_BOOST = 1.25f;
    public UUID id;
    public List<Carriage> carriages = new ArrayList<>();
    public double speed, targetSpeed;
    public int fuelTicks;
    public boolean derailed;

    public Train(UUID id, List<Carriage> carriages) {
        this.id = id;
        this.carriages.addAll(carriages);
        for (Carriage c : this.carriages) c.train = this;
    }

    public float maxSpeed() { return TOP_SPEED * (fuelTicks > 0 ? FUEL_BOOST : 1); }

    public float maxTurnSpeed() { return TURN_SPEED * (fuelTicks > 0 ? FUEL_BOOST : 1); }

    public float acceleration() { return ACCELERATION * (fuelTicks > 0 ? FUEL_BOOST : 1); }

    // Uses up one tick of fuel.
    public void burnFuel() { if (fuelTicks > 0) fuelTicks--; }

    public void tick() {
        if (derailed) { speed = 0; return; }
        burnFuel();
        double max = maxSpeed(), target = Math.max(-max, Math.min(max, targetSpeed)), acc = acceleration();
        speed += Math.max(-acc, Math.min(acc, target - speed));
    }
}
