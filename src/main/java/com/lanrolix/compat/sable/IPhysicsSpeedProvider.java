package com.lanrolix.compat.sable;

import java.util.UUID;

/**
 * Reports the current train speed multiplier and whether a free energy block
 * is present. The provider already knows which mode it is, so callers need no
 * Sable-presence branching of their own.
 */
public interface IPhysicsSpeedProvider {

    /**
     * 1.0 means no speed change.
     */
    float getSpeedMultiplier(UUID trainId);

    boolean hasFreeEnergy(UUID trainId);
}
