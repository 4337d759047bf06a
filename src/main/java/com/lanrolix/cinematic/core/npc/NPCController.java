package com.lanrolix.cinematic.core.npc;

import com.lanrolix.cinematic.core.event.AnimationEvent;
import com.lanrolix.cinematic.core.event.NPCMoveEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * A singleton controller class that manages the logic for all cinematic NPCs.
 * It handles commands from the timeline and applies them to the appropriate entities.
 */
public class NPCController {

    private static final NPCController INSTANCE = new NPCController();

    public static NPCController getInstance() {
        return INSTANCE;
    }

    // Maps a cinematic ID (e.g., "bob") to the UUID of the actual entity in the world.
    private final Map<String, UUID> npcRegistry = new HashMap<>();

    /**
     * Maps a cinematic ID to an entity UUID; a second call with the same ID replaces the earlier
     * UUID.
     */
    public void registerRunningNPC(String cinematicId, UUID entityId) {
        this.npcRegistry.put(cinematicId, entityId);
    }

    /**
     * Drops every mapping, so later move events for any ID are ignored until IDs are registered
     * again.
     */
    public void clearRegistry() {
        this.npcRegistry.clear();
    }

    /**
     * Finds the NPC entity in the world based on a cinematic command and applies the move logic.
     * @param level The server level where the NPCs live.
     * @param event The NPCMoveEvent containing the cinematic ID and target location.
     */
    public void handleNPCMove(ServerLevel level, NPCMoveEvent event) {
        // Unregistered IDs, entities missing from this level, and entities that are not
        // CinematicNPC are all skipped without error.
        UUID entityId = this.npcRegistry.get(event.getNpcId());
        if (entityId != null) {
            Entity entity = level.m_8791_(entityId);
            if (entity instanceof CinematicNPC npc) {
                npc.cinematicMoveTo(event.getTargetPosition(), event.getDurationTicks());
            }
        }
    }

    /**
     * Finds the NPC entity named by an animation event and switches its animation, skipping
     * the same cases as handleNPCMove.
     */
    public void handleAnimation(ServerLevel level, AnimationEvent event) {
        UUID entityId = this.npcRegistry.get(event.getNpcId());
        if (entityId != null && level.m_8791_(entityId) instanceof CinematicNPC npc) {
            npc.cinematicSetAnimation(event.getAnimationId());
        }
    }
}
