// Stand-in for Minecraft's FluidState (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState("empty");
    private final String fluid;
    public FluidState(String fluid) { this.fluid = fluid; }
    public boolean m_76178_() { return this == EMPTY; }
    public String toString() { return "FluidState[" + fluid + "]"; }
}
