/*
 * Exposes Camera's setPosition as a public invoker so other code can move the camera directly.
 */
package com.lanrolix.mixin;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Camera.class)
public interface CameraAccessor {
    @Invoker("setPosition")
    void invokeSetPosition(double x, double y, double z);
}
