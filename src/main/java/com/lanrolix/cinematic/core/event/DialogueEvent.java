/*
 * Timeline event carrying an actor, a line of text, a voice id and a duration in ticks, read from
 * JSON and copied over the network in that field order.
 */
package com.lanrolix.cinematic.core.event;

public class DialogueEvent extends TimelineEvent {
    private String actor;
    private String text;
    private String voice;
    private int durationTicks;

    @Override
    public void deserialize(com.google.gson.JsonObject data) {
        if (data.has("actor")) actor = data.get("actor").getAsString();
        if (data.has("text")) text = data.get("text").getAsString();
        if (data.has("voice")) voice = data.get("voice").getAsString();
        // Missing string fields stay null, but a missing duration falls back to 60 ticks, so
        // {"text":"Hi"} gives durationTicks 60.
        if (data.has("duration")) durationTicks = data.get("duration").getAsInt();
        else durationTicks = 60;
    }

    @Override
    public void toNetwork(net.minecraft.network.FriendlyByteBuf buf) {
        // fromNetwork reads actor, text, voice and then duration in exactly this order; null
        // strings go out as empty and come back as null.
        buf.m_130070_(actor != null ? actor : "");
        buf.m_130070_(text != null ? text : "");
        buf.m_130070_(voice != null ? voice : "");
        buf.writeInt(durationTicks);
    }

    @Override
    public void fromNetwork(net.minecraft.network.FriendlyByteBuf buf) {
        actor = buf.m_130277_();
        if (actor.isEmpty()) actor = null;
        text = buf.m_130277_();
        if (text.isEmpty()) text = null;
        voice = buf.m_130277_();
        if (voice.isEmpty()) voice = null;
        durationTicks = buf.readInt();
    }

    public String getActor() { return actor; }
    public String getText() { return text; }
    public String getVoice() { return voice; }
    public int getDurationTicks() { return durationTicks; }
}
