/*
 * Holds three static registries keyed by string id: factories for timeline events, factories for
 * conditions, and camera mode instances. Callers register under an id and later create by that id.
 * A second registration with the same id replaces the first.
 */
package com.lanrolix.cinematic.api;

import com.lanrolix.cinematic.core.camera.CameraMode;
import com.lanrolix.cinematic.core.condition.Condition;
import com.lanrolix.cinematic.core.event.TimelineEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class CinematicAPI {
    private static final Map<String, Supplier<? extends TimelineEvent>> EVENT_REGISTRY = new HashMap<>();
    private static final Map<String, CameraMode> CAMERA_MODE_REGISTRY = new HashMap<>();
    private static final Map<String, Supplier<? extends Condition>> CONDITION_REGISTRY = new HashMap<>();

    public static void registerEventType(String typeId, Supplier<? extends TimelineEvent> eventFactory) {
        EVENT_REGISTRY.put(typeId, eventFactory);
    }

    /**
     * An unknown id returns null, so callers must check for it. Each call builds a fresh event
     * from the factory and stamps it with the id it was looked up by. For example,
     * createEvent("wait") returns a new WaitEvent whose type is "wait".
     */
    public static TimelineEvent createEvent(String typeId) {
        Supplier<? extends TimelineEvent> factory = EVENT_REGISTRY.get(typeId);
        if (factory != null) {
            TimelineEvent event = factory.get();
            event.setType(typeId);
            return event;
        }
        return null;
    }

    public static void registerCondition(String typeId, Supplier<? extends com.lanrolix.cinematic.core.condition.Condition> conditionFactory) {
        CONDITION_REGISTRY.put(typeId, conditionFactory);
    }

    /**
     * Unlike createEvent, no type id is set on the created condition; an unknown id returns null.
     */
    public static com.lanrolix.cinematic.core.condition.Condition createCondition(String typeId) {
        Supplier<? extends com.lanrolix.cinematic.core.condition.Condition> factory = CONDITION_REGISTRY.get(typeId);
        if (factory != null) {
            return factory.get();
        }
        return null;
    }

    /**
     * Camera modes are stored as the given instance, one per id, rather than as factories, so
     * every user of an id shares that object.
     */
    public static void registerCameraMode(String modeId, CameraMode mode) {
        CAMERA_MODE_REGISTRY.put(modeId, mode);
    }
}
