// Stand-in for Minecraft's ItemInHandRenderer (not served by a registry): only the members this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final ItemRenderer itemRenderer;

    public ItemInHandRenderer(ItemRenderer itemRenderer) { this.itemRenderer = itemRenderer; }

    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose, MultiBufferSource buffers, int light) {
        // The leftHand argument is ignored, so the side is later read back from the display
        // context.
        if (!stack.m_41619_()) itemRenderer.m_269128_(stack, context, light, OverlayTexture.f_118083_, pose, buffers, entity.m_9236_(), entity.m_19879_());
    }
}
