/*
 * Builds and draws a three-part chest mesh. createBodyLayer defines the bottom, lid and lock cubes
 * with their texture offsets on a 64x64 sheet, and the constructor looks up those same three parts
 * by name from the baked root. setupAnim sets the lid and lock angle. The angle stays on the parts
 * until it is set again, so the caller sets it before render draws all three parts with one pose,
 * consumer, light and overlay.
 */
package com.lanrolix.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A chest in one block space (0..16 pixels): bottom, a lid hinged at the back and a lock on the
 * lid's front. Texture lanrolix:textures/entity/chest/brass.png, 64x64.
 */
@OnlyIn(Dist.CLIENT)
public class BrassChestModel {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("lanrolix", "brass_chest"), "main");

    private final ModelPart bottom;
    private final ModelPart lid;
    private final ModelPart lock;

    /**
     * The three names looked up here must match the names given in createBodyLayer exactly.
     */
    public BrassChestModel(ModelPart root) {
        this.bottom = root.m_171324_("bottom");
        this.lid = root.m_171324_("lid");
        this.lock = root.m_171324_("lock");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The bottom covers x and z 1 to 15 and y 0 to 10, the same footprint as BrassChestBlock's
        // shape.
        root.m_171599_("bottom", CubeListBuilder.m_171558_().m_171514_(0, 19).m_171481_(1.0F, 0.0F, 1.0F, 14.0F, 10.0F, 14.0F), PartPose.f_171404_);
        // Offset by the pivot (0, 9, 1), the lid box spans y 9 to 14 and z 1 to 15, so its pivot
        // lies on the back edge at z 1.
        root.m_171599_("lid", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(1.0F, 0.0F, 0.0F, 14.0F, 5.0F, 14.0F), PartPose.m_171419_(0.0F, 9.0F, 1.0F));
        root.m_171599_("lock", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(7.0F, -1.0F, 15.0F, 2.0F, 4.0F, 1.0F), PartPose.m_171419_(0.0F, 8.0F, 0.0F));
        // The size must match the 64x64 texture, or the UV offsets above land in the wrong place.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * 0 is shut, 1 is open by a quarter turn; the lock moves with the lid.
     */
    public void setupAnim(float openness) {
        // Example: openness 0.5 gives -(0.5 × π/2) ≈ -0.785 rad, an eighth of a turn.
        this.lid.f_104203_ = -(openness * ((float) Math.PI / 2F));
        this.lock.f_104203_ = this.lid.f_104203_;
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        this.bottom.m_104301_(poseStack, consumer, packedLight, packedOverlay);
        this.lid.m_104301_(poseStack, consumer, packedLight, packedOverlay);
        this.lock.m_104301_(poseStack, consumer, packedLight, packedOverlay);
    }
}
