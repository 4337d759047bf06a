// Stand-in for Minecraft's Biome (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.biome;

public class Biome {
}
