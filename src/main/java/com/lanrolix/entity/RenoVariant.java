/*
 * Lists six skin variants, each bound to one texture path in the lanrolix namespace, which
 * getTexture hands back to callers.
 */
package com.lanrolix.entity;

import net.minecraft.resources.ResourceLocation;

public enum RenoVariant {

    BLACK(        "lanrolix:textures/entity/reno_skin.png"),
    DARK_BLUE(    "lanrolix:textures/entity/reno_dark_blue.png"),
    DARK_GREEN(   "lanrolix:textures/entity/reno_dark_green.png"),
    DARK_RED(     "lanrolix:textures/entity/reno_dark_red.png"),
    DARK_PURPLE(  "lanrolix:textures/entity/reno_dark_purple.png"),
    DARK_GRAY(    "lanrolix:textures/entity/reno_dark_gray.png");

    private final ResourceLocation texture;

    RenoVariant(String texturePath) {
        // The location is built once per constant when the enum loads, so every getTexture call
        // returns the same instance.
        this.texture = new ResourceLocation(texturePath);
    }

    public ResourceLocation getTexture() {
        return texture;
    }
}
