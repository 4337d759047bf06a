// Stand-in for Minecraft's ResourceManagerReloadListener (not served by a registry): only the members this mod calls.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    /**
     * Empty default here, whereas in Minecraft this method is abstract.
     */
    default void m_6213_(ResourceManager manager) {}
    default void onReload(ResourceManager manager) { m_6213_(manager); }
}
