// Stand-in for Create's SimpleCustomRenderer (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.item.render;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class SimpleCustomRenderer implements IClientItemExtensions {
    protected final CustomRenderedItemModelRenderer renderer;

    protected SimpleCustomRenderer(CustomRenderedItemModelRenderer renderer) { this.renderer = renderer; }

    /**
     * The item is ignored here; Create's version also registers it as custom-rendered.
     */
    public static SimpleCustomRenderer create(Item item, CustomRenderedItemModelRenderer renderer) { return new SimpleCustomRenderer(renderer); }

    public CustomRenderedItemModelRenderer getRenderer() { return renderer; }

    @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() { return renderer; }
}
