// Stand-in for Create's PackageRenderer (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.box;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.InventoryMenu;

// Nothing is drawn; the last rendered package is kept.
public class PackageRenderer extends EntityRenderer<PackageEntity> {
    public Entity lastRendered;

    public PackageRenderer(EntityRendererProvider.Context context) { super(context); }

    public ResourceLocation m_5478_(PackageEntity entity) { return InventoryMenu.f_39692_; }

    public void render(Entity entity, float yaw, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light) { lastRendered = entity; }

    public void m_7392_(PackageEntity entity, float yaw, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light) {
        render(entity, yaw, partialTicks, ms, buffer, light);
    }
}
