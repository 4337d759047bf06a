// Stand-in for Minecraft's BlockRenderDispatcher (not served by a registry): only the members this mod calls.
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public ModelBlockRenderer m_110937_() { return modelRenderer; }
}
