// Stand-in for Minecraft's OverlayTexture (not served by a registry): only the members this mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    // Packed (u = 0, v = 10): no hurt tint and no white flash.
    public static final int f_118083_ = 10 << 16;
}
