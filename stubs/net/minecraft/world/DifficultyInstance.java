// Stand-in for Minecraft's DifficultyInstance (not served by a registry): only the members this mod calls.
package net.minecraft.world;

public class DifficultyInstance {
    private final float effective;
    /**
     * Takes the effective value directly, whereas Minecraft derives it.
     */
    public DifficultyInstance(float effective) { this.effective = effective; }
    public float m_19056_() { return effective; }
}
