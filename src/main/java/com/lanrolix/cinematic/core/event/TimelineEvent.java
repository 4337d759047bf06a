/*
 * Base type for timeline events: subclasses fill their own fields from JSON and from a byte
 * buffer, and events sort by their time.
 */
package com.lanrolix.cinematic.core.event;

public abstract class TimelineEvent implements Comparable<TimelineEvent> {
    private int time;
    private String type;

    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public abstract void deserialize(com.google.gson.JsonObject data);
    public abstract void toNetwork(net.minecraft.network.FriendlyByteBuf buf);
    public abstract void fromNetwork(net.minecraft.network.FriendlyByteBuf buf);
    public void applyOffset(org.joml.Vector3f offset) {}

    /**
     * Sorts ascending by time; Integer.compare avoids the overflow that subtracting extreme values
     * could hit.
     */
    @Override
    public int compareTo(TimelineEvent o) { return Integer.compare(this.time, o.time); }
}
