/*
 * Routes timeline events received on the client to the part that presents them, choosing by the
 * type string and the event's class together. Dialogue goes to the overlay, and also to the audio
 * manager when a voice is set. World overrides hide or fake blocks through the override manager,
 * and camera moves go to the camera director. Any other combination is ignored.
 */
package com.lanrolix.cinematic.client;

import com.lanrolix.cinematic.core.camera.CameraDirector;
import com.lanrolix.cinematic.core.event.CameraMoveEvent;
import com.lanrolix.cinematic.core.event.DialogueEvent;
import com.lanrolix.cinematic.core.event.TimelineEvent;
import com.lanrolix.cinematic.core.event.WorldOverrideEvent;

import net.minecraft.core.BlockPos;

public class ClientCinematicEngine {

    private static final ClientCinematicEngine INSTANCE = new ClientCinematicEngine();

    public static ClientCinematicEngine getInstance() {
        return INSTANCE;
    }

    public void handleEvent(String type, TimelineEvent event) {
        // The id and the class must both match, so an event whose type string disagrees with its
        // class falls through silently.
        if ("dialogue".equals(type) && event instanceof DialogueEvent dialogue) {
            DialogueOverlay.getInstance().playDialogue(dialogue.getActor(), dialogue.getText(), dialogue.getDurationTicks());
            if (dialogue.getVoice() != null) {
                AudioManager.playVoice(dialogue.getVoice());
            }
        } else if ("world_override".equals(type) && event instanceof WorldOverrideEvent override) {
            // Apply to the OverrideManager
            for (BlockPos pos : override.getHideBlocks()) {
                // Hidden positions are applied before fake blocks, so a position listed in both
                // ends up showing the fake block, because the later put wins.
                OverrideManager.getInstance().hideBlock(pos);
            }
            override.getFakeBlocks().forEach((pos, state) -> {
                OverrideManager.getInstance().applyFakeBlock(pos, state);
            });
        } else if ("camera_move".equals(type) && event instanceof CameraMoveEvent move) {
            CameraDirector.getInstance().follow(move);
        }
    }
}
