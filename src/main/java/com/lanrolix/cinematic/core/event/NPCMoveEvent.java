/*
 * Timeline event holding an NPC id, a target position and a duration in ticks; the position lives
 * in one Vector3f that applyOffset changes in place and getTargetPosition returns as is.
 */
package com.lanrolix.cinematic.core.event;

import org.joml.Vector3f;

public class NPCMoveEvent extends TimelineEvent {
    private String npcId;
    private Vector3f targetPosition = new Vector3f();
    private int durationTicks;

    @Override
    public void deserialize(com.google.gson.JsonObject data) {
        if (data.has("npc")) npcId = data.get("npc").getAsString();
        // Unlike DialogueEvent there is no default, so a missing duration leaves 0 on a fresh
        // event.
        if (data.has("duration")) durationTicks = data.get("duration").getAsInt();
        if (data.has("position") && data.get("position").isJsonArray()) {
            com.google.gson.JsonArray pos = data.getAsJsonArray("position");
            // Fewer than three numbers leaves the position untouched, e.g. [4, 5] keeps (0, 0, 0)
            // on a fresh event; extra numbers are ignored.
            if (pos.size() >= 3) targetPosition.set(pos.get(0).getAsFloat(), pos.get(1).getAsFloat(), pos.get(2).getAsFloat());
        }
    }

    @Override
    public void toNetwork(net.minecraft.network.FriendlyByteBuf buf) {
        buf.m_130070_(npcId != null ? npcId : "");
        // The order is id, duration, then x, y, z, matching the reads in fromNetwork.
        buf.writeInt(durationTicks);
        buf.writeFloat(targetPosition.x());
        buf.writeFloat(targetPosition.y());
        buf.writeFloat(targetPosition.z());
    }

    @Override
    public void fromNetwork(net.minecraft.network.FriendlyByteBuf buf) {
        npcId = buf.m_130277_();
        if (npcId.isEmpty()) npcId = null;
        durationTicks = buf.readInt();
        targetPosition.set(buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    @Override
    public void applyOffset(Vector3f offset) {
        targetPosition.add(offset);
    }

    public String getNpcId() { return npcId; }
    public Vector3f getTargetPosition() { return targetPosition; }
    public int getDurationTicks() { return durationTicks; }
}
