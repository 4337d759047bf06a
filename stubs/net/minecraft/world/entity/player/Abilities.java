// Stand-in for Minecraft's Abilities (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35934_, f_35935_, f_35936_, f_35937_, f_146793_ = true;
    private float flyingSpeed = 0.05f, walkingSpeed = 0.1f;
    public float m_35942_() { return flyingSpeed; }
    public float m_35947_() { return walkingSpeed; }
}
