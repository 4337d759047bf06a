// Stand-in for Minecraft's RandomState (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.levelgen;

public class RandomState {
    private final long seed;
    public RandomState(long seed) { this.seed = seed; }
    public long seed() { return seed; }
}
