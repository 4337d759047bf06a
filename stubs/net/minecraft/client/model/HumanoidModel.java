// Stand-in for Minecraft's HumanoidModel (not served by a registry): only the members this mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    public ArmPose f_102815_ = ArmPose.EMPTY;
    public ArmPose f_102816_ = ArmPose.EMPTY;
    public boolean f_102817_;

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    // A plain walk cycle: the head follows the look angles, arms and legs swing opposite each other.
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Only look angles and walking are posed here, while Minecraft's HumanoidModel also poses
        // crouching, riding, swimming, attack swings and bow aims.
        float toRad = (float) Math.PI / 180F;
        f_102808_.f_104204_ = netHeadYaw * toRad;
        f_102808_.f_104203_ = headPitch * toRad;
        f_102810_.f_104204_ = 0.0F;
        float swing = Mth.m_14089_(limbSwing * 0.6F) * limbSwingAmount;
        f_102811_.f_104203_ = swing;
        f_102812_.f_104203_ = -swing;
        f_102811_.f_104204_ = f_102812_.f_104204_ = f_102811_.f_104205_ = f_102812_.f_104205_ = 0.0F;
        f_102813_.f_104203_ = -swing * 1.4F;
        f_102814_.f_104203_ = swing * 1.4F;
        f_102813_.f_104204_ = f_102814_.f_104204_ = 0.0F;
        f_102811_.f_104203_ += armLift(f_102816_, f_102808_);
        f_102812_.f_104203_ += armLift(f_102815_, f_102808_);
        f_102809_.m_104315_(f_102808_);
    }

    // Held items raise the arm a little, a shield more, a held crossbow points it where the head looks.
    private static float armLift(ArmPose pose, ModelPart head) {
        return switch (pose) {
            case EMPTY -> 0.0F;
            case ITEM -> -0.3F;
            case BLOCK -> -0.9F;
            case CROSSBOW_HOLD -> head.f_104203_ - 1.5F;
        };
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        for (ModelPart part : new ModelPart[]{f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_})
            part.m_104306_(pose, consumer, light, overlay, r, g, b, a);
    }

    /**
     * Only four of Minecraft's arm poses exist in this stub.
     */
    public enum ArmPose { EMPTY, ITEM, BLOCK, CROSSBOW_HOLD }
}
