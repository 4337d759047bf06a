/*
 * Timeline event naming an NPC and an animation by id, read from the "npc" and "animation" JSON
 * keys and sent over the network as two strings in that order.
 */
package com.lanrolix.cinematic.core.event;

public class AnimationEvent extends TimelineEvent {
    private String npcId;
    private String animationId;

    @Override
    public void deserialize(com.google.gson.JsonObject data) {
        if (data.has("npc")) npcId = data.get("npc").getAsString();
        if (data.has("animation")) animationId = data.get("animation").getAsString();
    }

    @Override
    public void toNetwork(net.minecraft.network.FriendlyByteBuf buf) {
        // A null id is sent as an empty string, and fromNetwork turns an empty string back into
        // null.
        buf.m_130070_(npcId != null ? npcId : "");
        buf.m_130070_(animationId != null ? animationId : "");
    }

    @Override
    public void fromNetwork(net.minecraft.network.FriendlyByteBuf buf) {
        npcId = buf.m_130277_();
        if (npcId.isEmpty()) npcId = null;
        animationId = buf.m_130277_();
        if (animationId.isEmpty()) animationId = null;
    }

    public String getNpcId() { return npcId; }
    public String getAnimationId() { return animationId; }
}
