/*
 * Unit tests, needing no running world, that check how Scene.fromJson orders and filters timeline
 * entries and that a timeline-event packet survives an encode, decode and encode round trip
 * unchanged.
 */
package com.lanrolix.cinematic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.google.gson.JsonParser;
import com.lanrolix.cinematic.core.Scene;
import com.lanrolix.cinematic.core.event.CameraMoveEvent;
import com.lanrolix.cinematic.core.event.DialogueEvent;
import com.lanrolix.cinematic.core.event.TimelineEvent;
import com.lanrolix.cinematic.network.S2CDispatchTimelineEventPacket;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.List;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SceneJsonTest {

    /**
     * The dialogue is written before the camera move, and the entries include an unknown type and
     * an entry with no time, so sorting and dropping can both be checked.
     */
    private static final String SCENE = """
            {"duration": 60, "mode": "adaptive", "participants": ["reno"],
             "timeline": [
               {"time": 20, "type": "dialogue", "data": {"actor": "reno", "text": "cinematic.lanrolix.hello", "duration": 30}},
               {"time": 0, "type": "camera_move", "data": {"mode": "smooth", "keyframes": [
                 {"time": 0, "position": [1, 2, 3], "rotation": [10, 20], "fov": 70, "easing": "linear"},
                 {"time": 40, "position": [4, 5, 6], "rotation": [30, 40], "fov": 50, "easing": "ease_in_out"}]}},
               {"time": 5, "type": "no_such_type"},
               {"type": "wait"}
             ]}""";

    @BeforeAll
    static void registerEventTypes() {
        // Event types are looked up in a registry, so they have to be registered once before any
        // scene is parsed.
        CinematicSetup.init();
    }

    @Test
    void sceneReadsTheRegisteredEventTypesInTimeOrder() {
        Scene scene = Scene.fromJson(JsonParser.parseString(SCENE).getAsJsonObject(), "lanrolix:intro");

        assertEquals(60, scene.getDuration());
        assertEquals("adaptive", scene.getMode());
        assertEquals(List.of("reno"), scene.getParticipants());
        List<TimelineEvent> events = scene.getTimeline().getEvents();
        assertEquals(2, events.size(), "unknown types and entries without a time are dropped");
        // The camera move is listed second in the JSON but comes first because its time is 0.
        CameraMoveEvent camera = assertInstanceOf(CameraMoveEvent.class, events.get(0));
        assertEquals(2, camera.getKeyframes().size());
        assertEquals(5f, camera.getKeyframes().get(1).getPosition().y());
        assertInstanceOf(DialogueEvent.class, scene.getTimeline().getEventsAtTime(20).get(0));
        // Time 5 held only the unknown type, which was dropped, so nothing remains there.
        assertEquals(List.of(), scene.getTimeline().getEventsAtTime(5));
    }

    @Test
    void timelineEventCrossesTheWireIntact() {
        Scene scene = Scene.fromJson(JsonParser.parseString(SCENE).getAsJsonObject(), "lanrolix:intro");
        ByteBuf wire = Unpooled.buffer();
        new S2CDispatchTimelineEventPacket("camera_move", scene.getTimeline().getEvents().get(0))
                .encode(new FriendlyByteBuf(wire));
        byte[] sent = new byte[wire.readableBytes()];
        // This copy does not move the reader index, so the same buffer can still be decoded below.
        wire.getBytes(0, sent);

        ByteBuf again = Unpooled.buffer();
        // Decoding uses up the original buffer, and the decoded packet is written into a second
        // one to compare bytes.
        S2CDispatchTimelineEventPacket.decode(new FriendlyByteBuf(wire)).encode(new FriendlyByteBuf(again));
        assertEquals(0, wire.readableBytes(), "decode reads every byte that encode wrote");
        byte[] resent = new byte[again.readableBytes()];
        again.getBytes(0, resent);
        assertArrayEquals(sent, resent, "decoding and encoding again gives the same bytes");
    }
}
