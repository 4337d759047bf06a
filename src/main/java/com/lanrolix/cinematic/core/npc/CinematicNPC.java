package com.lanrolix.cinematic.core.npc;

import org.joml.Vector3f;

/**
 * An interface for entities that can be controlled by cinematics.
 * The entity should implement the behavior for moving and animating itself from this interface.
 */
public interface CinematicNPC {

    /**
     * Gets the unique cinematic ID assigned to this entity for a specific scene.
     * @return The cinematic ID, e.g., "bob".
     */
    String getCinematicId();

    /**
     * Sets the unique cinematic ID for this entity.
     * @param id The ID, e.g., "bob".
     */
    void setCinematicId(String id);

    /**
     * Checks if the entity is currently being controlled by a cinematic.
     * During a cinematic, standard AI should be disabled.
     * @return True if under cinematic control.
     */
    boolean isCinematicMode();

    /**
     * Sets the cinematic control mode for this entity.
     * @param isCinematic True to enable cinematic control, false to release it.
     */
    void setCinematicMode(boolean isCinematic);

    /**
     * Commands the entity to move to a specific position.
     * The implementation is free to use its own movement logic (e.g., navigation, direct setting)
     * but should update its visual animation state accordingly.
     * @param targetPos The world position to move to.
     * @param durationTicks The duration in game ticks for the move to complete.
     */
    void cinematicMoveTo(Vector3f targetPos, int durationTicks);

    /**
     * Commands the entity to switch to a specific visual animation.
     * The implementation should look up and trigger the named animation.
     * @param animationName The name of the animation.
     */
    void cinematicSetAnimation(String animationName);
}
