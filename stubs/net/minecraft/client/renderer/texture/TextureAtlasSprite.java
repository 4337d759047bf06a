// Stand-in for Minecraft's TextureAtlasSprite (not served by a registry): only the members this mod calls.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
