/*
 * Base for a yes-or-no check on a server player, configured from JSON.
 */
package com.lanrolix.cinematic.core.condition;

public abstract class Condition {
    public abstract boolean evaluate(net.minecraft.server.level.ServerPlayer player);
    public abstract void deserialize(com.google.gson.JsonObject data);
}
