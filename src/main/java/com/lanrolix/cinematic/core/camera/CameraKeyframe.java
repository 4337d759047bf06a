/*
 * One camera waypoint: a tick time, a position, a two-part rotation, a field of view and an easing
 * name. The defaults are tick 0, the origin, zero rotation, 70 and "linear". It is built from JSON
 * or from a network buffer and can be written back to one. toNetwork and fromNetwork must keep the
 * same field order.
 */
package com.lanrolix.cinematic.core.camera;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;

import org.joml.Vector2f;
import org.joml.Vector3f;

public class CameraKeyframe {
    private int time;
    private Vector3f position = new Vector3f();
    /**
     * CameraDirector uses x as pitch and y as yaw.
     */
    private Vector2f rotation = new Vector2f();
    private float fov = 70.0f;
    private String easing = "linear";

    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }

    public Vector3f getPosition() { return position; }
    public void setPosition(Vector3f position) { this.position = position; }

    public Vector2f getRotation() { return rotation; }
    public void setRotation(Vector2f rotation) { this.rotation = rotation; }

    public float getFov() { return fov; }
    public void setFov(float fov) { this.fov = fov; }

    public String getEasing() { return easing; }
    public void setEasing(String easing) { this.easing = easing; }

    /**
     * Absent keys keep their defaults. Position arrays with fewer than three elements and rotation
     * arrays with fewer than two are ignored entirely, and extra elements are ignored. A non-array
     * value makes the Gson getters throw.
     */
    public static CameraKeyframe fromJson(JsonObject obj) {
        CameraKeyframe kf = new CameraKeyframe();
        // Counted in ticks from the tick at which CameraDirector installs the track.
        if (obj.has("time")) kf.setTime(obj.get("time").getAsInt());
        if (obj.has("position")) {
            JsonArray pos = obj.getAsJsonArray("position");
            if (pos.size() >= 3) {
                kf.getPosition().set(pos.get(0).getAsFloat(), pos.get(1).getAsFloat(), pos.get(2).getAsFloat());
            }
        }
        if (obj.has("rotation")) {
            JsonArray rot = obj.getAsJsonArray("rotation");
            if (rot.size() >= 2) {
                kf.getRotation().set(rot.get(0).getAsFloat(), rot.get(1).getAsFloat());
            }
        }
        if (obj.has("fov")) kf.setFov(obj.get("fov").getAsFloat());
        if (obj.has("easing")) kf.setEasing(obj.get("easing").getAsString());
        return kf;
    }

    /**
     * Layout: an int time, six floats (position, rotation, fov), then the easing string.
     */
    public void toNetwork(FriendlyByteBuf buf) {
        buf.writeInt(time);
        buf.writeFloat(position.x());
        buf.writeFloat(position.y());
        buf.writeFloat(position.z());
        buf.writeFloat(rotation.x());
        buf.writeFloat(rotation.y());
        buf.writeFloat(fov);
        buf.m_130070_(easing);
    }

    public static CameraKeyframe fromNetwork(FriendlyByteBuf buf) {
        CameraKeyframe kf = new CameraKeyframe();
        kf.setTime(buf.readInt());
        // Java evaluates arguments left to right, so x, y and z are read in the order they were
        // written.
        kf.getPosition().set(buf.readFloat(), buf.readFloat(), buf.readFloat());
        kf.getRotation().set(buf.readFloat(), buf.readFloat());
        kf.setFov(buf.readFloat());
        kf.setEasing(buf.m_130277_());
        return kf;
    }
}
