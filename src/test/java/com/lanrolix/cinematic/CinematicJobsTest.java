/*
 * Integration tests that drive the cinematic system through the shared Host: they run commands,
 * advance server ticks, draw client frames and press keys, then check the server world and the
 * client world. Scenes are read from data-pack resources in the lanrolix namespace. The
 * CameraDirector singleton reports whether the client is playing a scene and at which tick. All
 * tests share one player and one world, so each test works in its own area near x 13000 and puts
 * back the positions, blocks, tags, screen and game directory it changes.
 */
package com.lanrolix.cinematic;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrolix.cinematic.api.CinematicAPI;
import com.lanrolix.cinematic.client.gui.CinematicEditorScreen;
import com.lanrolix.cinematic.core.Scene;
import com.lanrolix.cinematic.core.SceneManager;
import com.lanrolix.cinematic.core.camera.CameraDirector;
import com.lanrolix.cinematic.core.camera.CameraKeyframe;
import com.lanrolix.cinematic.core.condition.Condition;
import com.lanrolix.cinematic.core.event.CameraMoveEvent;
import com.lanrolix.cinematic.core.npc.CinematicNPC;
import com.lanrolix.cinematic.core.npc.NPCController;
import com.lanrolix.content.AllBlocks;
import host.Host;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class CinematicJobsTest {

    private static final Host HOST = Host.get();
    private static final ServerPlayer PLAYER = HOST.player;
    /**
     * The director is a singleton, so its active flag and tick carry over from one test to the
     * next unless a scene is left to reach its end.
     */
    private static final CameraDirector DIRECTOR = CameraDirector.getInstance();

    /** The HUD text one drawn frame shows. */
    private static List<String> hud() {
        // The anonymous override records each text argument before passing the call on, so the
        // list holds the strings in the order one frame drew them.
        List<String> drawn = new ArrayList<>();
        HOST.frame(new GuiGraphics(HOST.mc) {
            @Override public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
                drawn.add(text);
                return super.m_280056_(font, text, x, y, color, shadow);
            }
        });
        return drawn;
    }

    private static Scene scene(String path) {
        return SceneManager.getInstance().getScene(new ResourceLocation("lanrolix", path));
    }

    @Test
    void scenesLoadFromTheDataPackAndABrokenFileIsSkipped() {
        Scene play = scene("jobs_play");
        // jobs_play lasts 40 ticks and has its five events in timeline order.
        assertEquals(40, play.getDuration());
        assertEquals(List.of("camera_move", "dialogue", "world_override", "npc_move", "animation"),
                play.getTimeline().getEvents().stream().map(e -> e.getType()).toList());
        assertNotNull(scene("jobs_branched"));
        // A resource that fails to load gives null here, and the other scenes in the pack are
        // still registered.
        assertNull(scene("jobs_broken"));
    }

    @Test
    void playCommandRunsTheSceneForThePlayer() {
        ServerLevel level = PLAYER.m_284548_();
        // The Actor records the last move and animation it receives, so the test can see that
        // server-side NPC events reached it.
        Actor guide = new Actor(level);
        level.m_7967_(guide);
        // The scene's NPC events find the actor through the id "guide" mapped to its UUID.
        NPCController.getInstance().registerRunningNPC("guide", guide.m_20148_());

        // A result of 1 means the command succeeded.
        assertEquals(1, HOST.command(PLAYER, "cinematic play jobs_play"));
        HOST.tick(5);
        assertTrue(DIRECTOR.isActive(), "the start packet reached the client");
        assertEquals(new Vec3(13005, 70, 5), guide.m_20182_(), "npc_move reached the actor");
        assertEquals(10, guide.moveTicks);
        assertEquals("wave", guide.animation, "the animation event reached the actor");

        DIRECTOR.setCurrentTick(DIRECTOR.getCurrentTick() - 10); // a client lag; the sync at tick 20 pulls it back
        // Worked example: five ticks have run, then 16 more, so the server is at tick 21; the sync
        // at tick 20 overrides the client's lagging count and it ends at 21.
        HOST.tick(16);
        assertEquals(21, DIRECTOR.getCurrentTick());
        // After 5 + 16 + 18 = 39 ticks the scene, which is 40 ticks long, is still running.
        HOST.tick(18);
        assertTrue(DIRECTOR.isActive());
        HOST.tick();
        assertFalse(DIRECTOR.isActive(), "the scene's end stops the client camera");
        // The actor is removed so later tests do not find it in the level.
        guide.m_146870_();
    }

    @Test
    void clientShowsDialogueOverridesBlocksAndFollowsTheCameraKeyframes() {
        ServerLevel level = PLAYER.m_284548_();
        BlockPos hidden = new BlockPos(13001, 70, 5), faked = new BlockPos(13002, 70, 5);
        // A real block is placed on the server so the test can show that the override hides it
        // only on the client.
        level.m_7731_(hidden, AllBlocks.LANROLIX_BLOCK.get().m_49966_(), 3);
        HOST.command(PLAYER, "cinematic play jobs_play");
        // By tick 10 the dialogue, sound and world_override events have all been handled on the
        // client.
        HOST.tick(10);

        assertEquals(List.of("Reno:", "Welcome"), hud());
        assertTrue(HOST.mc.m_91106_().playing.stream().anyMatch(s -> s.m_7904_().toString().equals("lanrolix:cinematic.welcome")));
        Level client = HOST.mc.f_91073_;
        assertEquals(Blocks.f_50016_, client.m_8055_(hidden).m_60734_());
        assertEquals(AllBlocks.BRONZE_BLOCK.get(), client.m_8055_(faked).m_60734_());
        assertEquals(AllBlocks.LANROLIX_BLOCK.get(), level.m_8055_(hidden).m_60734_(), "the server keeps the real blocks");
        assertEquals(Blocks.f_50016_, level.m_8055_(faked).m_60734_());

        // tick 10 of 20 between the keyframes; the first eases in: 0.5² = 0.25 of the way
        float[] pose = HOST.frame(new GuiGraphics(HOST.mc));
        assertEquals(new Vec3(13005, 72.5, 0), HOST.camera.m_90583_());
        assertArrayEquals(new float[] {22.5f, 10, 0, 60}, pose);
        HOST.tick(10);
        // Ten more ticks reach the last keyframe, and the pose stays there instead of running on
        // past it.
        assertArrayEquals(new float[] {90, 40, 0, 30}, HOST.frame(new GuiGraphics(HOST.mc)), "holds at the last keyframe");
        assertEquals(List.of(), hud(), "the dialogue is over");

        // At tick 40 the scene ends, and the client's overridden blocks go back to the server's
        // real states.
        HOST.tick(20);
        assertFalse(DIRECTOR.isActive());
        assertEquals(AllBlocks.LANROLIX_BLOCK.get(), client.m_8055_(hidden).m_60734_(), "the scene's end clears its overrides");
        assertEquals(Blocks.f_50016_, client.m_8055_(faked).m_60734_());
        // The test block is removed again, and the following tick sends that change to the client.
        level.m_7731_(hidden, Blocks.f_50016_.m_49966_(), 3);
        HOST.tick();
    }

    @Test
    void adaptiveSceneIsOffsetToWhereEachViewerStands() {
        Vec3 home = PLAYER.m_20182_();
        for (int x : new int[] {13010, 13020}) {
            // The player stands at the centre of block (x, 70, 0).
            PLAYER.m_6021_(x + 0.5, 70, 0.5);
            HOST.command(PLAYER, "cinematic play jobs_adaptive");
            HOST.tick(2);
            HOST.frame(new GuiGraphics(HOST.mc));
            // Worked example: the written keyframe position (1, 2, 3) plus the viewer's block
            // (13010, 70, 0) gives (13011, 72, 3), and for 13020 it gives (13021, 72, 3).
            assertEquals(new Vec3(x + 1, 72, 3), HOST.camera.m_90583_());
            HOST.tick(8);
        }
        PLAYER.m_6021_(home.f_82479_, home.f_82480_, home.f_82481_);
        // The offset is applied per viewer, so the keyframe held in the loaded scene must still
        // read (1, 2, 3).
        CameraKeyframe shared = ((CameraMoveEvent) scene("jobs_adaptive").getTimeline().getEvents().get(0)).getKeyframes().get(0);
        assertEquals(new Vector3f(1, 2, 3), shared.getPosition(), "the loaded scene stays as written");
    }

    @Test
    void branchStartsTheTargetSceneOnlyWhenItsConditionHolds() {
        // The condition type has to be registered before the reload, because the loader builds
        // jobs_branch's condition from this id.
        CinematicAPI.registerCondition("cinematic_jobs:tagged", Tagged::new);
        HOST.reload();
        HOST.command(PLAYER, "cinematic play jobs_branch");
        HOST.tick(4);
        // Without the tag the condition fails and the scene keeps its own dialogue.
        assertEquals(List.of("Stayed"), hud());
        HOST.tick(16);

        // Tagged checks for the tag named in the scene's data, and adding it makes the branch
        // start the target scene.
        PLAYER.m_20049_("jobs_branch");
        HOST.command(PLAYER, "cinematic play jobs_branch");
        HOST.tick(5);
        assertEquals(List.of("Branched"), hud());
        HOST.tick(10);
        // The tag is removed so later runs of jobs_branch take the default path again.
        PLAYER.m_20137_("jobs_branch");
        assertFalse(DIRECTOR.isActive());
    }

    @Test
    void editorKeyOpensTheEditorWhoseExportTheLoaderReadsBack(@TempDir Path dir) throws Exception {
        File gameDir = HOST.mc.f_91069_;
        // The exporter writes under the game directory, so pointing it at the temporary directory
        // keeps the export out of the real one; it is restored after the clicks.
        HOST.mc.f_91069_ = dir.toFile();
        LocalPlayer local = HOST.mc.f_91074_;
        Vec3 home = local.m_20182_();
        // The local player's pose is saved so it can be restored once the editor has captured a
        // keyframe.
        float yaw = local.m_146908_(), pitch = local.m_146909_();
        HOST.pressKey(GLFW.GLFW_KEY_K);
        HOST.tick();
        CinematicEditorScreen editor = assertInstanceOf(CinematicEditorScreen.class, HOST.mc.f_91080_);
        // The keyframe is taken from this position and from yaw 90 and pitch 15.
        local.m_7678_(13000.5, 70, 3.5, 90, 15);

        // The click is at the horizontal middle of the timeline, which sets the time at which the
        // next keyframe is added.
        editor.m_6375_(10 + (editor.f_96543_ - 20) / 2.0, editor.f_96544_ - 30, 0); // middle of the timeline
        editor.m_6375_(20, 15, 0); // Add Keyframe
        editor.m_6375_(130, 15, 0); // Export JSON
        HOST.mc.m_91152_(null);
        HOST.mc.f_91069_ = gameDir;
        // The eye height is read before the player is moved back, because the exported keyframe
        // uses the eye position and not the feet.
        float eyeY = (float) local.m_20188_();
        local.m_7678_(home.f_82479_, home.f_82480_, home.f_82481_, yaw, pitch);

        try (var files = Files.list(dir.resolve("lanrolix_exports"))) {
            JsonObject json = JsonParser.parseString(Files.readString(files.findFirst().orElseThrow())).getAsJsonObject();
            Scene exported = Scene.fromJson(json, "lanrolix:exported");
            // The keyframe added at the middle of the timeline is exported at time 200.
            CameraMoveEvent move = (CameraMoveEvent) exported.getTimeline().getEventsAtTime(200).get(0);
            CameraKeyframe key = move.getKeyframes().get(0);
            assertEquals(new Vector3f(13000.5f, eyeY, 3.5f), key.getPosition());
            // The rotation's x holds the pitch and its y holds the yaw.
            assertEquals(15, key.getRotation().x());
            assertEquals(90, key.getRotation().y());
        }
    }

    /** A test NPC: the cinematic moves it straight to the target. */
    private static class Actor extends Entity implements CinematicNPC {
        String id;
        boolean cinematic;
        int moveTicks;
        String animation;

        Actor(Level level) { super(EntityType.f_20468_, level); }
        @Override public String getCinematicId() { return id; }
        @Override public void setCinematicId(String id) { this.id = id; }
        @Override public boolean isCinematicMode() { return cinematic; }
        @Override public void setCinematicMode(boolean cinematic) { this.cinematic = cinematic; }
        /**
         * The actor jumps to the target at once and only stores the tick count the event asked
         * for.
         */
        @Override public void cinematicMoveTo(Vector3f target, int ticks) { m_6034_(target.x(), target.y(), target.z()); moveTicks = ticks; }
        @Override public void cinematicSetAnimation(String name) { animation = name; }
    }

    /** Holds when the player carries the tag named in the condition's data. */
    private static class Tagged extends Condition {
        String tag;

        @Override public boolean evaluate(ServerPlayer player) { return player.m_19880_().contains(tag); }
        /**
         * The condition's data must hold a "tag" string.
         */
        @Override public void deserialize(JsonObject data) { tag = data.get("tag").getAsString(); }
    }
}
