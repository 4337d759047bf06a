// Stand-in for Minecraft's StringRepresentable (not served by a registry): only the members this mod calls.
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_();
    default String getSerializedName() { return m_7912_(); }
}
