// Stand-in for Minecraft's TooltipFlag (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false, ADVANCED = () -> true;
    boolean m_7050_();
}
