// Stand-in for Minecraft's BlockAndTintGetter (not served by a registry): only the members this mod calls.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
