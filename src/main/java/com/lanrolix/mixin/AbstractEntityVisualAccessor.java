package com.lanrolix.mixin;

import dev.engine_room.flywheel.lib.visual.AbstractEntityVisual;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Mixin accessor for AbstractEntityVisual to access its entity field.
 */
@Mixin(value = AbstractEntityVisual.class, remap = false)
public interface AbstractEntityVisualAccessor {
    
    /**
     * Get the entity from the visual.
     * @return The entity associated with this visual
     */
    @Accessor("entity")
    Entity lanrolix$getEntity();
}
