/*
 * Timeline event holding one tick count, read from the "duration" key and sent over the network as
 * a single int.
 */
package com.lanrolix.cinematic.core.event;

public class WaitEvent extends TimelineEvent {
    private int waitTicks;

    @Override
    public void deserialize(com.google.gson.JsonObject data) {
        // Without "duration" the count keeps its current value, which is 0 on a fresh event.
        if (data.has("duration")) waitTicks = data.get("duration").getAsInt();
    }

    @Override
    public void toNetwork(net.minecraft.network.FriendlyByteBuf buf) {
        buf.writeInt(waitTicks);
    }

    @Override
    public void fromNetwork(net.minecraft.network.FriendlyByteBuf buf) {
        waitTicks = buf.readInt();
    }

    public int getWaitTicks() { return waitTicks; }
}
