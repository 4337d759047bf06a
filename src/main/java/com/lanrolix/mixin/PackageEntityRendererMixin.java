package com.lanrolix.mixin;

import com.lanrolix.content.AllItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces package rendering for items registered under the lanrolix namespaces with a scaled
 * item model.
 */
@Mixin(value = PackageRenderer.class, remap = false)
public class PackageEntityRendererMixin {

    @Inject(
            method = "render(Lnet/minecraft/world/entity/Entity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"),
            remap = true,
            cancellable = true
    )
    private void lanrolix$renderCustomPackagesMain(
            Entity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo ci
    ) {
        // Safety check: Ensure we are rendering a PackageEntity
        if (!(entity instanceof PackageEntity packageEntity)) return;

        ItemStack box = packageEntity.box;
        // Empty or itemless boxes use the default renderer.
        if (box == null || box.m_41720_() == null) return;

        // Check for Custom Package Namespaces
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(box.m_41720_());
        // Both namespace spellings are accepted; any other mod's package keeps the stock renderer.
        if (key == null || !(key.m_135827_().equals("com.lanrolix") || key.m_135827_().equals("lanrolix"))) return;

        // --- RENDER LOGIC ---
        poseStack.m_85836_();

        // 1. Rotate
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entityYaw - 180));

        // 2. Scale & Position
        // Base package scale
        float scale = 1.9f;
        // Offset and scale grow together so the giant model stays seated on the ground.
        float heightOffset = 0.45f;

        // If it is a Giant Package, multiply everything by 3
        if (box.m_150930_(com.lanrolix.content.AllItems.GIANT_LANROLIX_PACKAGE.get())) {
            // The 3x factor matches the giant hitbox in PackageEntityMixin.
            scale *= 3.0f;
            heightOffset *= 3.0f;
        }

        // The translate comes before the scale, so the offset is in blocks, not scaled units.
        poseStack.m_252880_(0f, heightOffset, 0f);
        poseStack.m_85841_(scale, scale, scale);

        // 3. Render Item
        Minecraft.m_91087_().m_91291_().m_269128_(
                box,
                net.minecraft.world.item.ItemDisplayContext.FIXED,
                packedLight,
                OverlayTexture.f_118083_,
                poseStack,
                buffer,
                entity.m_9236_(),
                entity.m_19879_()
        );

        // Must pair with the push above, or the stack leaks into later entity rendering.
        poseStack.m_85849_();

        // Cancel the rest of the original method so it doesn't render the default box
        ci.cancel();
    }
}
