package com.lanrolix.compat.sable;

import com.lanrolix.integration.train.TrainAccelerationHelper;

import java.util.UUID;

/**
 * Factory and registry for IPhysicsSpeedProvider.
 *
 * getProvider() is the single entry point for call sites:
 * SableCompatGuard is consulted here (not by the consumer) because the provider
 * instance is what encapsulates the mode choice — the consumer just asks the
 * provider for data and never asks whether a mode exists.
 */
public final class SableTrainCompat {

    private SableTrainCompat() {}

    /**
     * Chosen once at class load; the Sable provider's constructor runs only when Sable is present.
     */
    private static final IPhysicsSpeedProvider PROVIDER =
            SableCompatGuard.SABLE_PRESENT ? new SableForceSpeedProvider() : new CreateNativeSpeedProvider();

    public static IPhysicsSpeedProvider getProvider() {
        return PROVIDER;
    }

    /**
     * Delegates to the existing train acceleration logic whenever Sable is absent.
     */
    private static final class CreateNativeSpeedProvider implements IPhysicsSpeedProvider {

        @Override
        public float getSpeedMultiplier(UUID trainId) {
            return TrainAccelerationHelper.getSpeedMultiplier(trainId);
        }

        @Override
        public boolean hasFreeEnergy(UUID trainId) {
            return TrainAccelerationHelper.hasFreeEnergyBlock(trainId);
        }
    }

    private static final class SableForceSpeedProvider implements IPhysicsSpeedProvider {

        SableForceSpeedProvider() {
            // Runs once, when the single provider instance is built.
            registerPhysicsTick();
        }

        /**
         * Always returns 1.0 — no speed override while Sable is active.
         */
        @Override
        public float getSpeedMultiplier(UUID trainId) {
            return 1.0f;
        }

        @Override
        public boolean hasFreeEnergy(UUID trainId) {
            // Free energy blocks are ignored while Sable is active.
            return false;
        }

        private void registerPhysicsTick() {
        }
    }
}
