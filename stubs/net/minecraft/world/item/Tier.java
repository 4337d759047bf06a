// Stand-in for Minecraft's Tier (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

public interface Tier {
    int m_6609_();
    float m_6631_();
    int m_6601_();
}
