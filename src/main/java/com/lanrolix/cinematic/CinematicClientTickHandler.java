/*
 * Runs client work at the end of each client tick. It advances the camera director and the
 * dialogue overlay countdown, then opens a new editor screen when the editor key mapping's check
 * passes.
 */
package com.lanrolix.cinematic;

import com.lanrolix.cinematic.client.DialogueOverlay;
import com.lanrolix.cinematic.client.gui.CinematicEditorScreen;
import com.lanrolix.cinematic.core.camera.CameraDirector;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanrolix", value = Dist.CLIENT)
public class CinematicClientTickHandler {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases, so skipping START keeps each countdown
        // moving once per tick, not twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        CameraDirector.getInstance().tick();
        DialogueOverlay.getInstance().tick();

        // The null check covers ticks that run before key registration has filled the field.
        if (CinematicClientModBusSetup.editorKeyMapping != null && CinematicClientModBusSetup.editorKeyMapping.m_90859_()) {
            Minecraft.m_91087_().m_91152_(new CinematicEditorScreen());
        }
    }
}
