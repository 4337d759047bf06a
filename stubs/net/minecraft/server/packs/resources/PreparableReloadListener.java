// Stand-in for Minecraft's PreparableReloadListener (not served by a registry): only the members this mod calls.
package net.minecraft.server.packs.resources;

// Simplified: a reload runs synchronously on the caller's thread.
public interface PreparableReloadListener {
    void onReload(ResourceManager manager);
    default String m_7812_() { return getClass().getSimpleName(); }
}
