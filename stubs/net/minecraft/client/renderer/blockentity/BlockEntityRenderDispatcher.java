// Stand-in for Minecraft's BlockEntityRenderDispatcher (not served by a registry): only the members this mod calls.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    // Renderers by block entity type; the host fills it from RegisterRenderers.
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
}
