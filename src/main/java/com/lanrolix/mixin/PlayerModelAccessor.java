package com.lanrolix.mixin;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Generates a getter for PlayerModel's cloak field. No setter is exposed.
 */
@Mixin(PlayerModel.class)
public interface PlayerModelAccessor {
    // Lets us read the model's "cloak" field
    @Accessor("cloak")
    ModelPart getCloak();
}
