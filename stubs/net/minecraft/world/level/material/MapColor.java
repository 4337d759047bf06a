// Stand-in for Minecraft's MapColor (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283889_ = new MapColor();
}
