/*
 * Registers the client-only pieces on the mod event bus: the dialogue overlay, which is drawn
 * above all other overlays, and the editor key mapping, which defaults to K. The mapping is kept
 * in a public static field so the client tick handler can poll it. That field stays null until key
 * registration has run.
 */
package com.lanrolix.cinematic;

import com.lanrolix.cinematic.client.DialogueOverlay;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "lanrolix", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class CinematicClientModBusSetup {

    public static KeyMapping editorKeyMapping;

    @SubscribeEvent
    public static void onRegisterGuiOverlays(RegisterGuiOverlaysEvent event) {
       event.registerAboveAll("cinematic_dialogue", DialogueOverlay.getInstance());
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // The two translation keys name the binding and its category in the controls menu.
        editorKeyMapping = new KeyMapping("key.lanrolix.cinematic_editor", GLFW.GLFW_KEY_K, "key.categories.lanrolix");
        event.register(editorKeyMapping);
    }
}
