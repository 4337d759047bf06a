/*
 * Renders the brass chest block entity. It turns the model to the block's FACING, animates the lid
 * after OPEN becomes true over 500 time units with an ease-out curve, and then, if the local
 * player is within 16 blocks, draws a label above the chest reading locked, looted or open. The
 * lid timing lives in the block entity's clientOpenTime field, which this renderer both stamps and
 * resets, so the animation restarts every time OPEN goes from false to true. The label depends on
 * OPEN and on whether the block entity reports the local player's UUID as having looted.
 */
package com.lanrolix.client;

import com.lanrolix.client.model.BrassChestModel;
import com.lanrolix.dungeon.BrassChestBlock;
import com.lanrolix.dungeon.BrassChestBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public class BrassChestRenderer implements BlockEntityRenderer<BrassChestBlockEntity> {

    private static final ResourceLocation BRASS_CHEST_TEXTURE = new ResourceLocation("lanrolix", "textures/entity/chest/brass.png");
    private final BrassChestModel model;

    public BrassChestRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new BrassChestModel(context.m_173582_(BrassChestModel.LAYER_LOCATION));
    }

    @Override
    public void m_6922_(BrassChestBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState blockState = blockEntity.m_58900_();

        // A state lacking FACING or OPEN draws nothing at all, not even the label, because the
        // method returns before either is read.
        if (!blockState.m_61138_(BrassChestBlock.FACING) || !blockState.m_61138_(BrassChestBlock.OPEN)) {
            return;
        }

        Direction facing = blockState.m_61143_(BrassChestBlock.FACING);
        boolean isOpen = blockState.m_61143_(BrassChestBlock.OPEN);

        poseStack.m_85836_();

        float yRot = facing.m_122435_();
        // Translate to the block centre, rotate by -yRot, translate back: the model turns in place
        // instead of swinging around the block's corner.
        poseStack.m_252880_(0.5F, 0.5F, 0.5F);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yRot));
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);

        // Calculate opening angle based on time since OPEN state changed, not lid state
        float openness = 0.0F;
        if (isOpen) {
            // -1 means no open time is recorded; the first frame that sees OPEN true stamps the
            // current time.
            if (blockEntity.clientOpenTime == -1L) blockEntity.clientOpenTime = Util.m_137550_();
            long timeSinceOpen = Util.m_137550_() - blockEntity.clientOpenTime;
            // Example: 250 time units after opening gives 250 / 500 = 0.5, and the ease step turns
            // that into 1 - 0.5^3 = 0.875. From 500 onward the value clamps to 1 and the lid stays
            // fully open.
            openness = Math.min(1.0F, timeSinceOpen / 500.0F);
            // Manual Ease Out Cubic: 1 - (1 - x)^3
            openness = 1.0F - (1.0F - openness) * (1.0F - openness) * (1.0F - openness);
        } else {
            // Reset timer so it animates again next time it opens
            blockEntity.clientOpenTime = -1L;
        }

        // Receives 0 while closed and rises to 1 during the opening animation.
        model.setupAnim(openness);

        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110452_(BRASS_CHEST_TEXTURE));
        model.render(poseStack, vertexConsumer, packedLight, packedOverlay);
        
        // The model's rotation is discarded here, so the label below is placed in unrotated block
        // space and faces the camera through its own rotation.
        poseStack.m_85849_();
        
        // Render floating text if close to player
        Minecraft mc = Minecraft.m_91087_();
        // The label is only worked out when a local player exists.
        if (mc.f_91074_ != null) {
            double distSq = mc.f_91074_.m_20275_(blockEntity.m_58899_().m_123341_() + 0.5, blockEntity.m_58899_().m_123342_() + 0.5, blockEntity.m_58899_().m_123343_() + 0.5);
            // Compares the squared distance from the block centre with 16 * 16 = 256, so no square
            // root is needed.
            if (distSq <= 16.0 * 16.0) { // Render within 16 blocks
                UUID uuid = mc.f_91074_.m_20148_();
                boolean hasLooted = blockEntity.hasPlayerLooted(uuid);
                
                Component text;
                int color;
                // Locked takes priority: a closed chest shows the locked text even to a player who
                // has already looted it.
                if (!isOpen) {
                    text = Component.m_237115_("gui.lanrolix.brass_chest.locked");
                    color = 0xEBB15B;
                } else if (hasLooted) {
                    text = Component.m_237115_("gui.lanrolix.brass_chest.looted");
                    color = 0x8A8A8A;
                } else {
                    text = Component.m_237115_("gui.lanrolix.brass_chest.open");
                    color = 0xD3CB7C;
                }
                
                renderFloatingText(text, poseStack, bufferSource, packedLight, color);
            }
        }
    }

    /**
     * Lifts the origin to 1.25 above the block centre, applies the camera rotation, and shrinks to
     * 1/40 scale with the X and Y axes flipped. It then draws the text twice, first as a dark
     * backdrop copy and then in the given colour.
     */
    private void renderFloatingText(Component text, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int color) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        
        poseStack.m_85836_();
        // Center above the chest
        poseStack.m_85837_(0.5, 1.25, 0.5);
        // Rotate to face player
        poseStack.m_252781_(mc.m_91290_().m_253208_());
        // Scale down the text
        float scale = 0.025F;
        poseStack.m_85841_(-scale, -scale, scale);

        // Captured before the backdrop's extra m_85836_, so the main text uses the pose without
        // the backdrop offset.
        Matrix4f matrix4f = poseStack.m_85850_().m_252922_();
        
        // Shifting x by minus half the text width centres the text on the translated point.
        float x = -font.m_92852_(text) / 2;

        // Render shadow (backdrop)
        poseStack.m_85836_();
        // Offsets the backdrop copy by half a font unit in X and Y and by 0.01 in Z, in the scaled
        // space, relative to the main text.
        poseStack.m_252880_(-0.5f, -0.5f, 0.01f); 
        Matrix4f shadowMatrix = poseStack.m_85850_().m_252922_();
        int shadowColor = 0x222222;
        font.m_272077_(text, x, 0, shadowColor, false, shadowMatrix, bufferSource, Font.DisplayMode.NORMAL, 0, packedLight);
        poseStack.m_85849_();

        // Render text
        font.m_272077_(text, x, 0, color, false, matrix4f, bufferSource, Font.DisplayMode.NORMAL, 0, packedLight);
        
        // Closes the m_85836_ opened at the start of this method, leaving the caller's pose stack
        // as it was.
        poseStack.m_85849_();
    }
}
