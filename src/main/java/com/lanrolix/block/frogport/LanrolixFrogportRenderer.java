package com.lanrolix.block.frogport;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;
import com.simibubi.create.foundation.blockEntity.renderer.SmartBlockEntityRenderer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws a frogport from its partial models and the animation state its block entity keeps: the
 * body turned to the target, the head opening with the anticipation, tongue and manual-open
 * animations (goggles when worn), and the tongue reaching out while a package flies.
 * The other frogport renderers reuse it with their own parts.
 */
public class LanrolixFrogportRenderer extends SmartBlockEntityRenderer<FrogportBlockEntity> {

    private final PartialModel body, head, headGoggles, tongue;

    public LanrolixFrogportRenderer(BlockEntityRendererProvider.Context context) {
        // The standard Lanrolix frog parts. Subclasses pass their own parts through the protected
        // constructor.
        this(context, LanrolixPartialModels.BODY, LanrolixPartialModels.HEAD, LanrolixPartialModels.HEAD_GOGGLES, LanrolixPartialModels.TONGUE);
    }

    protected LanrolixFrogportRenderer(BlockEntityRendererProvider.Context context, PartialModel body, PartialModel head,
                                       PartialModel headGoggles, PartialModel tongue) {
        super(context);
        this.body = body;
        this.head = head;
        this.headGoggles = headGoggles;
        this.tongue = tongue;
    }

    @Override
    protected void renderSafe(FrogportBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        super.renderSafe(be, partialTicks, ms, buffer, light, overlay);
        // The lower frog sits at the block's own height, with yOffset 0.
        renderFrog(be.m_58900_(), be.getYaw(), be.animationProgress.getValue(partialTicks), be.anticipationProgress.getValue(partialTicks),
                be.manualOpenAnimationProgress.getValue(partialTicks), be.goggles, 0,
                body, head, headGoggles, tongue, ms, buffer, light);
    }

    /**
     * Draws one frog at the given height above the block. The tongue animation runs 0 to 1: out
     * during the first half, back during the second.
     */
    protected static void renderFrog(BlockState state, float yaw, float progress, float anticipation, float manualOpen,
                                     boolean goggles, float yOffset, PartialModel body, PartialModel head,
                                     PartialModel headGoggles, PartialModel tongue, PoseStack ms, MultiBufferSource buffer, int light) {
        // All parts of one frog go into the same buffer and render type.
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110463_());
        // A triangle over the animation: progress 0.25 gives reach 0.5, 0.5 gives 1, 0.75 gives
        // 0.5, and both 0 and 1 give 0.
        float reach = progress < .5f ? progress * 2 : 2 - progress * 2;
        // The head opens as far as the strongest of the anticipation, manual-open and tongue
        // animations.
        float mouth = Math.max(Math.max(anticipation, manualOpen), reach);

        // yOffset is applied before centring, so the whole frog is lifted and still turns about
        // the block's vertical centre line.
        CachedBuffers.partial(body, state)
                .translate(0, yOffset, 0).center().rotateYDegrees(yaw).uncenter()
                .light(light).renderInto(ms, vc);
        // The head hinges at (0.5, 10/16, 10/16) in the turned frame and tilts by up to 45 degrees
        // when mouth reaches 1.
        CachedBuffers.partial(goggles ? headGoggles : head, state)
                .translate(0, yOffset, 0).center().rotateYDegrees(yaw).uncenter()
                .translate(.5f, 10 / 16f, 10 / 16f).rotateXDegrees(-45 * mouth).translate(-.5f, -10 / 16f, -10 / 16f)
                .light(light).renderInto(ms, vc);
        // The tongue is skipped at reach 0. Its offset is taken in the turned frame, so at reach 1
        // it sits one block out along the frog's facing.
        if (reach > 0)
            CachedBuffers.partial(tongue, state)
                    .translate(0, yOffset, 0).center().rotateYDegrees(yaw).uncenter()
                    .translate(0, 0, reach).light(light).renderInto(ms, vc);
    }

    /**
     * Draws one extra part, such as a held tool, turned with the frog and then rolled by angle
     * degrees about Z around the block centre.
     */
    protected static void renderPart(PartialModel part, BlockState state, float yaw, float angle, float yOffset,
                                     PoseStack ms, MultiBufferSource buffer, int light) {
        CachedBuffers.partial(part, state)
                .translate(0, yOffset, 0).center().rotateYDegrees(yaw).rotateZDegrees(angle).uncenter()
                .light(light).renderInto(ms, buffer.m_6299_(RenderType.m_110463_()));
    }
}
