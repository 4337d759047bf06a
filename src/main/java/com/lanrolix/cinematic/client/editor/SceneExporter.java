/*
 * Serializes a Scene into pretty-printed JSON, writes it to a new file in an export folder, and
 * then reports success in chat. Scene-level fields go into a root object. Each timeline event
 * becomes an object holding its time, a type and a data object, and camera keyframes are flattened
 * into number arrays. Only camera-move and dialogue events get a type and fields; any other event
 * is written with just its time and an empty data object.
 */
package com.lanrolix.cinematic.client.editor;

import com.lanrolix.cinematic.core.Scene;
import com.lanrolix.cinematic.core.camera.CameraKeyframe;
import com.lanrolix.cinematic.core.event.CameraMoveEvent;
import com.lanrolix.cinematic.core.event.DialogueEvent;
import com.lanrolix.cinematic.core.event.TimelineEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class SceneExporter {

    public static void exportScene(Scene scene) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonObject root = new JsonObject();
        // The timestamp id doubles as the file name below, so two exports within the same
        // millisecond write to the same file.
        root.addProperty("id", "exported_scene_" + System.currentTimeMillis());
        root.addProperty("duration", scene.getDuration());
        // A scene with no mode is written as static.
        root.addProperty("mode", scene.getMode() == null ? "static" : scene.getMode());

        JsonArray timelineArray = new JsonArray();

        for (TimelineEvent event : scene.getTimeline().getEvents()) {
            JsonObject eventObj = new JsonObject();
            eventObj.addProperty("time", event.getTime());
            // The event's own fields go into "data", where Timeline.fromJson reads them.
            JsonObject data = new JsonObject();
            // The data object is attached before the branches fill it. JsonObject keeps insertion
            // order, so each event lists time, then data, then type.
            eventObj.add("data", data);

            // Each keyframe becomes position [x, y, z] plus rotation [pitch, yaw], as
            // CameraKeyframe.fromJson reads it.
            if (event instanceof CameraMoveEvent cam) {
                eventObj.addProperty("type", "camera_move");
                data.addProperty("mode", cam.getMode());

                JsonArray kfArray = new JsonArray();
                for (CameraKeyframe kf : cam.getKeyframes()) {
                    JsonObject kfObj = new JsonObject();
                    kfObj.addProperty("time", kf.getTime());

                    JsonArray posArr = new JsonArray();
                    posArr.add(kf.getPosition().x());
                    posArr.add(kf.getPosition().y());
                    posArr.add(kf.getPosition().z());
                    kfObj.add("position", posArr);

                    JsonArray rotArr = new JsonArray();
                    rotArr.add(kf.getRotation().x());
                    rotArr.add(kf.getRotation().y());
                    kfObj.add("rotation", rotArr);
                    kfObj.addProperty("fov", kf.getFov());
                    kfObj.addProperty("easing", kf.getEasing());

                    kfArray.add(kfObj);
                }
                data.add("keyframes", kfArray);
            } else if (event instanceof DialogueEvent dialog) {
                eventObj.addProperty("type", "dialogue");
                data.addProperty("actor", dialog.getActor());
                data.addProperty("text", dialog.getText());
                data.addProperty("duration", dialog.getDurationTicks());
                // Voice is optional: when it is null the key is left out rather than written as
                // JSON null.
                if (dialog.getVoice() != null) {
                    data.addProperty("voice", dialog.getVoice());
                }
            }
            timelineArray.add(eventObj);
        }

        root.add("timeline", timelineArray);

        File exportDir = new File(Minecraft.m_91087_().f_91069_, "lanrolix_exports");
        // If the folder is missing and cannot be created, the method returns without writing
        // anything or telling the player.
        if (!exportDir.exists() && !exportDir.mkdirs()) return;

        // Try-with-resources closes the writer on both paths. The chat message is sent only after
        // toJson returns, so an IOException is just printed and the player sees no message on
        // failure.
        try (FileWriter writer = new FileWriter(new File(exportDir, root.get("id").getAsString() + ".json"))) {
            gson.toJson(root, writer);
            if (Minecraft.m_91087_().f_91074_ != null) {
                Minecraft.m_91087_().f_91074_.m_5661_(
                        Component.m_237113_("§a[SceneEditor] Scene successfully exported to modpack dir!"),
                        false
                );
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
