/*
 * Keeps a scene's events in order and answers which events fall on a given tick. addEvent re-sorts
 * the whole list after every insert using TimelineEvent's natural ordering. getEventsAtTime relies
 * on that order to stop at the first later event. fromJson builds a timeline from an array of
 * objects with time, type and optional data, dropping entries it cannot use.
 */
package com.lanrolix.cinematic.core;

import com.lanrolix.cinematic.core.event.TimelineEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Timeline {
    private final List<TimelineEvent> events = new ArrayList<>();

    public Timeline() {
    }

    /**
     * Sorts the full list on every add. Collections.sort is stable, so events that compare equal
     * keep their insertion order. The early stop in getEventsAtTime assumes this order runs by
     * time.
     */
    public void addEvent(TimelineEvent event) {
        events.add(event);
        Collections.sort(events);
    }

    public List<TimelineEvent> getEvents() {
        // Read-only view that still reflects later additions.
        return Collections.unmodifiableList(events);
    }

    /**
     * Returns a new list, which is empty when nothing matches. With events at 0, 5, 5 and 9 and
     * time 5, both events at 5 are returned and the scan stops at 9.
     */
    public List<TimelineEvent> getEventsAtTime(int time) {
        List<TimelineEvent> currentEvents = new ArrayList<>();
        for (TimelineEvent event : events) {
            if (event.getTime() == time) {
                currentEvents.add(event);
            } else if (event.getTime() > time) {
                break; // Since events are sorted, we can stop early
            }
        }
        return currentEvents;
    }

    public static Timeline fromJson(JsonArray jsonArray) {
        Timeline timeline = new Timeline();
        for (JsonElement element : jsonArray) {
            if (element.isJsonObject()) {
                JsonObject obj = element.getAsJsonObject();
                // Entries without both time and type are dropped, and so are types for which
                // createEvent returns null. "data" is optional and only used when it is an object.
                if (obj.has("time") && obj.has("type")) {
                    int time = obj.get("time").getAsInt();
                    String type = obj.get("type").getAsString();
                    TimelineEvent event = com.lanrolix.cinematic.api.CinematicAPI.createEvent(type);
                    if (event != null) {
                        event.setTime(time);
                        if (obj.has("data") && obj.get("data").isJsonObject()) {
                            event.deserialize(obj.getAsJsonObject("data"));
                        }
                        timeline.addEvent(event);
                    }
                }
            }
        }
        return timeline;
    }
}
