package com.lanrolix.client;

import com.lanrolix.content.AllItems;
import com.lanrolix.entity.LanrolixPackageEntity;
import com.lanrolix.events.LanrolixPackageHandler;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Renders {@link LanrolixPackageEntity} as the item model matching its
 * {@link LanrolixPackageEntity#getPackageType() package type}.
 *
 * <p>While the entity's proximity alpha is below full, the item is drawn through a
 * private buffer with a translucent shader colour, and the shadow is scaled by the
 * same alpha.</p>
 */
public class LanrolixPackageRenderer extends EntityRenderer<LanrolixPackageEntity> {

    /** Fallback used when the package type has no dedicated model. */
    private static final ItemStack RENDER_STACK = new ItemStack(AllItems.LANROLIX_PACKAGE.get());

    /**
     * 0.5 is the full-opacity value. The render method rewrites this field every frame and scales
     * it by alpha while fading.
     */
    public LanrolixPackageRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.5F;
    }

    @Override
    public ResourceLocation m_5478_(LanrolixPackageEntity entity) {
        return InventoryMenu.f_39692_; // required stub — actual tex is in the item model
    }

    @Override
    public void m_7392_(LanrolixPackageEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {

        // ── Proximity transparency ─────────────────────────────────────────────
        float alpha   = entity.getProximityAlpha(partialTick);
        // An alpha of 0.99 or more counts as opaque and is drawn through the shared buffer.
        boolean fading = alpha < 0.99f;

        poseStack.m_85836_();

        float yaw = Mth.m_14179_(partialTick, entity.f_20884_, entity.f_20883_);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw - 90f));

        // baseScale: default for all vanilla/Create packages.
        // heightOffset: vertical centring in the AABB (hover height + render anchor).
        float baseScale;
        float heightOffset;
        ItemStack renderStack;

        // — per-type scale / offset table —
        switch (entity.getPackageType()) {
            case 1:
                renderStack  = new ItemStack(AllItems.INFERNAL_PACKAGE.get());
                baseScale    = 1.9f;
                heightOffset = 0.45f;
                break;
            case 2:
                renderStack  = new ItemStack(AllItems.ARISTOCRAT_PACKAGE.get());
                baseScale    = 1.9f;
                heightOffset = 0.45f;
                break;
            case 3:
                renderStack  = new ItemStack(AllItems.GIANT_LANROLIX_PACKAGE.get());
                baseScale    = 5.7f;
                // The giant package is three times the normal one in both values: 5.7 = 3 × 1.9,
                // and 1.3499999 is the float value of 3 × 0.45.
                heightOffset = 1.3499999f;
                break;
            case 4:
                renderStack  = new ItemStack(AllItems.WARRIOR_BOX_10X8.get());
                baseScale    = 1.9f;
                heightOffset = 0.45f;
                break;
            case 5:
                renderStack  = new ItemStack(AllItems.WARRIOR_BOX_10X12.get());
                baseScale    = 1.9f;
                heightOffset = 0.45f;
                break;
            case 6:
                renderStack  = new ItemStack(AllItems.WARRIOR_BOX_12X10.get());
                baseScale    = 1.9f;
                heightOffset = 0.45f;
                break;
            case 7:
                renderStack  = new ItemStack(AllItems.WARRIOR_BOX_12X12.get());
                baseScale    = 1.9f;
                heightOffset = 0.45f;
                break;
            default:
                // Rare package types (20–29) render as their corresponding Create package item.
                if (entity.getPackageType() >= 20 && entity.getPackageType() < 30) {
                    int rareIndex = entity.getPackageType() - 20;
                    Item rareItem = ForgeRegistries.ITEMS
                            .getValue(new ResourceLocation("create",
                                    LanrolixPackageHandler.RARE_PACKAGES[rareIndex]));
                    // When the lookup yields null, the plain package stack is used instead.
                    renderStack = rareItem != null ? new ItemStack(rareItem) : RENDER_STACK;
                } else {
                    renderStack = RENDER_STACK;
                }
                baseScale    = 1.9f;
                heightOffset = 0.45f;
                break;
        }

        // Hover bob derived from the entity's bob phase.
        float bob = Math.abs(Mth.m_14031_(entity.bobPhase)) * 0.04f;
        // Giant package bobs 3× as far
        poseStack.m_252880_(0, heightOffset + bob * (entity.getPackageType() == 3 ? 3f : 1f), 0);
        poseStack.m_85841_(baseScale, baseScale, baseScale);

        if (fading) {
            // Render through a private buffer so the translucent shader colour
            // applies only to this item and is flushed right away.
            BufferBuilder tessellatorBuf =
                    Tesselator.m_85913_().m_85915_();
            // The private buffer is drawn before the shader colour goes back to opaque, so alpha
            // reaches only this item. Anything in the shared buffer is drawn later at full
            // opacity.
            MultiBufferSource.BufferSource privateBuf =
                    MultiBufferSource.m_109898_(tessellatorBuf);

            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // Depth writes stay off during the translucent draw so the faded item does not block
            // things drawn after it. They are turned back on once the buffer is drawn.
            RenderSystem.depthMask(false);
            RenderSystem.setShaderColor(1f, 1f, 1f, alpha);

            Minecraft.m_91087_().m_91291_().m_269128_(
                    renderStack, ItemDisplayContext.FIXED,
                    packedLight, OverlayTexture.f_118083_,
                    poseStack, privateBuf, entity.m_9236_(), entity.m_19879_());

            privateBuf.m_109911_(); // draw the private buffer immediately
            // The colour, depth and blend state are restored only after the flush above. Restoring
            // them earlier would draw the item opaque.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.depthMask(true);
            RenderSystem.disableBlend();

            // For example, alpha 0.4 gives 0.2.
            this.f_114477_ = 0.5f * alpha;
        } else {
            this.f_114477_ = 0.5f;
            Minecraft.m_91087_().m_91291_().m_269128_(
                    renderStack, ItemDisplayContext.FIXED,
                    packedLight, OverlayTexture.f_118083_,
                    poseStack, buffer, entity.m_9236_(), entity.m_19879_());
        }

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
}
