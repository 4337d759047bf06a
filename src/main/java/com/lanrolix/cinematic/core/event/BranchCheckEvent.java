/*
 * Timeline event that pairs a Condition with a target scene; the condition object is chosen by its
 * type name through CinematicAPI and then fills itself from a nested JSON object.
 */
package com.lanrolix.cinematic.core.event;

import com.lanrolix.cinematic.api.CinematicAPI;
import com.lanrolix.cinematic.core.condition.Condition;

public class BranchCheckEvent extends TimelineEvent {
    private Condition condition;
    private net.minecraft.resources.ResourceLocation targetScene;

    @Override
    public void deserialize(com.google.gson.JsonObject data) {
        if (data.has("target_scene")) this.targetScene = new net.minecraft.resources.ResourceLocation(data.get("target_scene").getAsString());
        // Both keys must be present; if createCondition returns null for the type, condition stays
        // null and condition_data is never read.
        if (data.has("condition_type") && data.has("condition_data")) {
            String type = data.get("condition_type").getAsString();
            this.condition = CinematicAPI.createCondition(type);
            if (this.condition != null) this.condition.deserialize(data.getAsJsonObject("condition_data"));
        }
    }
    
    @Override
    public void toNetwork(net.minecraft.network.FriendlyByteBuf buf) {}
    @Override
    public void fromNetwork(net.minecraft.network.FriendlyByteBuf buf) {}

    public Condition getCondition() { return condition; }
    public net.minecraft.resources.ResourceLocation getTargetScene() { return targetScene; }
}
