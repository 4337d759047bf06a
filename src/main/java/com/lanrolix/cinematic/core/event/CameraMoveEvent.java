/*
 * Timeline event holding a camera mode and an ordered list of CameraKeyframe objects, each built
 * from JSON or from the network by CameraKeyframe itself.
 */
package com.lanrolix.cinematic.core.event;

import com.lanrolix.cinematic.core.camera.CameraKeyframe;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class CameraMoveEvent extends TimelineEvent {
    private String mode;
    private final List<CameraKeyframe> keyframes = new ArrayList<>();

    @Override
    public void deserialize(com.google.gson.JsonObject data) {
        if (data.has("mode")) mode = data.get("mode").getAsString();
        // Keyframes are appended, so this expects a fresh event; an element that is not a JSON
        // object makes getAsJsonObject throw.
        if (data.has("keyframes") && data.get("keyframes").isJsonArray()) {
            com.google.gson.JsonArray arr = data.getAsJsonArray("keyframes");
            for (int i = 0; i < arr.size(); i++) keyframes.add(CameraKeyframe.fromJson(arr.get(i).getAsJsonObject()));
        }
    }

    @Override
    public void toNetwork(net.minecraft.network.FriendlyByteBuf buf) {
        buf.m_130070_(mode != null ? mode : "");
        // The count comes before the keyframes so fromNetwork knows how many to read; a null mode
        // is sent as an empty string and read back as null.
        buf.writeInt(keyframes.size());
        for (CameraKeyframe kf : keyframes) kf.toNetwork(buf);
    }

    @Override
    public void fromNetwork(net.minecraft.network.FriendlyByteBuf buf) {
        mode = buf.m_130277_();
        if (mode.isEmpty()) mode = null;
        int size = buf.readInt();
        for (int i = 0; i < size; i++) keyframes.add(CameraKeyframe.fromNetwork(buf));
    }

    @Override
    public void applyOffset(Vector3f offset) {
        // Keyframes only move if getPosition returns the keyframe's own vector, because add
        // changes the vector it is called on.
        for (CameraKeyframe kf : keyframes) kf.getPosition().add(offset);
    }

    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public List<CameraKeyframe> getKeyframes() { return keyframes; }
}
