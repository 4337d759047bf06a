/*
 * Holds one cinematic scene: an id, a length in ticks, a mode string, participant names and a
 * timeline of events. fromJson builds it from a JSON object and only sets fields that are present,
 * so a missing duration stays 0 and a missing mode stays null. The timeline is always replaced: it
 * is parsed when "timeline" is an array and is empty otherwise.
 */
package com.lanrolix.cinematic.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Scene {
    private String id;
    private int duration;
    private String mode;
    /**
     * Final and returned live by getParticipants, so callers such as fromJson fill it in place and
     * there is no setter.
     */
    private final List<String> participants = new ArrayList<>();
    private Timeline timeline = new Timeline();

    public Scene() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }

    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }

    public List<String> getParticipants() { return participants; }

    public Timeline getTimeline() { return timeline; }
    public void setTimeline(Timeline timeline) { this.timeline = timeline; }

    /**
     * The id is taken from the caller, not from the JSON. A value of the wrong kind, such as a
     * non-numeric duration, makes the Gson getters throw out of this method.
     */
    public static Scene fromJson(JsonObject jsonObject, String sceneId) {
        Scene scene = new Scene();
        scene.setId(sceneId);
        
        if (jsonObject.has("duration")) {
            scene.setDuration(jsonObject.get("duration").getAsInt());
        }
        if (jsonObject.has("mode")) {
            scene.setMode(jsonObject.get("mode").getAsString());
        }
        // A "participants" value that is not an array is ignored. Each element is read as a
        // string.
        if (jsonObject.has("participants") && jsonObject.get("participants").isJsonArray()) {
            JsonArray parts = jsonObject.getAsJsonArray("participants");
            for (int i = 0; i < parts.size(); i++) {
                scene.getParticipants().add(parts.get(i).getAsString());
            }
        }
        if (jsonObject.has("timeline") && jsonObject.get("timeline").isJsonArray()) {
            scene.setTimeline(Timeline.fromJson(jsonObject.getAsJsonArray("timeline")));
        } else {
            scene.setTimeline(new Timeline());
        }

        return scene;
    }
}
