/*
 * Wires up the common side of the cinematic system. init registers the seven built-in timeline
 * event types under string ids, then subscribes this class to the Forge bus. On that bus the class
 * adds the scene manager as a reload listener, ticks the scene engine once per server tick and
 * registers the cinematic command. init must run before any scene data asks CinematicAPI for these
 * ids, or createEvent returns null for them.
 */
package com.lanrolix.cinematic;

import com.lanrolix.cinematic.api.CinematicAPI;
import com.lanrolix.cinematic.command.CinematicCommand;
import com.lanrolix.cinematic.core.SceneEngine;
import com.lanrolix.cinematic.core.SceneManager;
import com.lanrolix.cinematic.core.event.AnimationEvent;
import com.lanrolix.cinematic.core.event.BranchCheckEvent;
import com.lanrolix.cinematic.core.event.CameraMoveEvent;
import com.lanrolix.cinematic.core.event.DialogueEvent;
import com.lanrolix.cinematic.core.event.NPCMoveEvent;
import com.lanrolix.cinematic.core.event.WaitEvent;
import com.lanrolix.cinematic.core.event.WorldOverrideEvent;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanrolix")
public class CinematicSetup {

    /**
     * These id strings are the keys CinematicAPI.createEvent looks up, and each created event has
     * its id written back through setType. An id missing here makes createEvent return null.
     */
    public static void init() {
        // Register all built-in timeline event types with the API.
        CinematicAPI.registerEventType("wait", WaitEvent::new);
        CinematicAPI.registerEventType("camera_move", CameraMoveEvent::new);
        CinematicAPI.registerEventType("npc_move", NPCMoveEvent::new);
        CinematicAPI.registerEventType("animation", AnimationEvent::new);
        CinematicAPI.registerEventType("dialogue", DialogueEvent::new);
        CinematicAPI.registerEventType("world_override", WorldOverrideEvent::new);
        CinematicAPI.registerEventType("branch_check", BranchCheckEvent::new);

        // Register this class itself for common Forge events (server tick, reload listeners, etc.)
        MinecraftForge.EVENT_BUS.register(CinematicSetup.class);
    }

    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        // The scene manager joins the data reload process each time reload listeners are gathered.
        event.addListener(SceneManager.getInstance());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase ticks the engine, so scenes advance exactly once per server tick,
        // after the server's own tick work.
        if (event.phase == TickEvent.Phase.END) {
            SceneEngine.getInstance().tick();
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Registering in this event hands the command tree to the dispatcher being built.
        CinematicCommand.register(event.getDispatcher());
    }
}
