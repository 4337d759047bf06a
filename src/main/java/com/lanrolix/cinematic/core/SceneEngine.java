/*
 * Runs cinematic scenes on the server, with at most one per player, keyed by the player's UUID.
 * startScene looks the scene up in SceneManager, stores a fresh ActiveScene and tells that
 * player's client to start. tick advances every active scene and drops those that report they are
 * done. Each ActiveScene walks its timeline one tick at a time, offsetting events, sending them to
 * the viewer, driving NPCs and resyncing the client's counter. A branch whose condition holds
 * starts another scene for the same player, which replaces the map entry, and ends the current
 * one.
 */
package com.lanrolix.cinematic.core;

import com.lanrolix.cinematic.api.CinematicAPI;
import com.lanrolix.cinematic.core.event.AnimationEvent;
import com.lanrolix.cinematic.core.event.NPCMoveEvent;
import com.lanrolix.cinematic.core.event.TimelineEvent;
import com.lanrolix.cinematic.core.npc.NPCController;
import com.lanrolix.cinematic.network.S2CDispatchTimelineEventPacket;
import com.lanrolix.cinematic.network.S2CStartCinematicPacket;
import com.lanrolix.cinematic.network.S2CSyncTimelinePacket;
import com.lanrolix.network.LanrolixPackets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

public class SceneEngine {
    private static final SceneEngine INSTANCE = new SceneEngine();
    private final Map<UUID, ActiveScene> activeScenes = new HashMap<>();

    public static SceneEngine getInstance() {
        return INSTANCE;
    }

    public void tick() {
        // Finished entries are collected and removed after the loop, because removing from a
        // HashMap while iterating its entry set throws ConcurrentModificationException. A branch's
        // put reuses an existing key, so it does not disturb the loop.
        List<Map.Entry<UUID, ActiveScene>> finished = new ArrayList<>();
        for (Map.Entry<UUID, ActiveScene> entry : activeScenes.entrySet()) {
            ActiveScene active = entry.getValue();
            if (active.tick()) {
                // Captures the instance that finished, before any branch replaced it, so the
                // conditional remove below can tell the two apart.
                finished.add(Map.entry(entry.getKey(), active));
            }
        }
        // Only remove the finished instance, so a scene started by a branch stays active
        for (Map.Entry<UUID, ActiveScene> done : finished) {
            activeScenes.remove(done.getKey(), done.getValue());
        }
    }

    /**
     * Returns false and changes nothing when the id is unknown. Otherwise any scene the player was
     * already watching is replaced and the client is sent the id and duration.
     */
    public boolean startScene(ServerPlayer player, ResourceLocation sceneId) {
        Scene scene = SceneManager.getInstance().getScene(sceneId);
        if (scene != null) {
            activeScenes.put(player.m_20148_(), new ActiveScene(scene, player));
            LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new S2CStartCinematicPacket(sceneId, scene.getDuration()));
            return true;
        }
        return false;
    }

    /**
     * Only drops the server-side state. Nothing is sent to the client here.
     */
    public void stopScene(ServerPlayer player) {
        activeScenes.remove(player.m_20148_());
    }

    /**
     * One playback of a shared Scene for one viewer, with its own tick counter and position
     * offset.
     */
    public static class ActiveScene {
        private final Scene scene;
        private final ServerPlayer viewer;
        private int currentTick = 0;
        /**
         * Stays zero unless the scene's mode is adaptive.
         */
        private Vector3f offset = new Vector3f(0, 0, 0);

        public ActiveScene(Scene scene, ServerPlayer viewer) {
            this.scene = scene;
            this.viewer = viewer;

            // The literal is the receiver, so a null mode simply means not adaptive.
            if ("adaptive".equalsIgnoreCase(scene.getMode())) {
                this.offset = com.lanrolix.cinematic.core.adaptive.AdaptiveManager.calculateAdaptiveOffset(viewer.m_9236_(), viewer.m_20183_(), scene);
            }
        }

        /**
         * Returns true when this playback should be removed: after its last tick or on a taken
         * branch. With duration 100, ticks 0 to 99 run and the call at tick 99 leaves currentTick
         * at 100 and returns true. With duration 0, the events at tick 0 still run once before it
         * ends.
         */
        public boolean tick() {
            List<TimelineEvent> currentEvents = scene.getTimeline().getEventsAtTime(currentTick);
            for (TimelineEvent shared : currentEvents) {
                // Scenes are shared by every play, so each play offsets its own copy of an event; a
                // branch stays itself, as its condition does not cross the wire.
                TimelineEvent event = shared instanceof com.lanrolix.cinematic.core.event.BranchCheckEvent ? shared : copy(shared);
                event.applyOffset(this.offset);
                if (event instanceof com.lanrolix.cinematic.core.event.BranchCheckEvent) {
                    com.lanrolix.cinematic.core.event.BranchCheckEvent branch = (com.lanrolix.cinematic.core.event.BranchCheckEvent) event;
                    // A branch with a null condition is never taken, and play continues past it.
                    if (branch.getCondition() != null && branch.getCondition().evaluate(viewer)) {
                        SceneEngine.getInstance().startScene(viewer, branch.getTargetScene());
                        // The remaining events of this tick are skipped and the counter is not
                        // advanced.
                        return true; // Stop current scene and branch to target
                    }
                } else {
                    dispatchEvent(event);
                }
            }

            // Once a second the viewer's client timeline is pulled back in step with this one.
            if (currentTick % 20 == 0) LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> viewer), new S2CSyncTimelinePacket(currentTick));
            currentTick++;
            return currentTick >= scene.getDuration();
        }

        private void dispatchEvent(TimelineEvent event) {
            LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> viewer), new S2CDispatchTimelineEventPacket(event.getType(), event));
            // NPC events are both sent to the client and carried out on the server.
            if (event instanceof NPCMoveEvent move) NPCController.getInstance().handleNPCMove(viewer.m_284548_(), move);
            if (event instanceof AnimationEvent animation) NPCController.getInstance().handleAnimation(viewer.m_284548_(), animation);
        }

        /**
         * Makes an independent event by creating a fresh instance of the same type and passing the
         * original through a network buffer into it. The time is then set directly on the copy.
         */
        private static TimelineEvent copy(TimelineEvent event) {
            TimelineEvent copy = CinematicAPI.createEvent(event.getType());
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            event.toNetwork(buf);
            copy.fromNetwork(buf);
            copy.setTime(event.getTime());
            return copy;
        }

        public Scene getScene() {
            return scene;
        }
    }
}
