/*
 * Draws timed speech bubbles over block positions, one bubble per position, kept in a shared map
 * that addBubble fills and clear empties. Each frame, after translucent blocks are drawn, the
 * render handler walks the map, drops bubbles that have expired or whose block entity is gone,
 * skips those more than 20 blocks from the player, and draws the rest. A bubble picks the smallest
 * of three sizes whose wrapped text fits, takes a background texture by type and size, and draws a
 * camera-facing quad with centred text. Its alpha and scale both follow the bubble's progress
 * through its lifetime, timed by the wall clock rather than by game ticks.
 */
package com.lanrolix.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(
        modid = "lanrolix", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GreetingBubbleRenderer {

    /**
     * One bubble per block position: a second addBubble at the same position replaces the first
     * and restarts its timer. The concurrent map lets entries be added while the render loop
     * removes others through its iterator.
     */
    private static final Map<BlockPos, BubbleState> activeBubbles = new ConcurrentHashMap<>();

    private static final int FADE_IN_TICKS = 10;
    private static final int FADE_OUT_TICKS = 30;
    /**
     * Height in blocks of the bubble's centre above the bottom of its block.
     */
    private static final float BUBBLE_Y_OFFSET = 2.2f;

    /**
     * Bubble sizes are in font units before the 0.020 scale, so a small bubble is 64 × 0.02 = 1.28
     * blocks wide at full size.
     */
    private static final int SMALL_W = 64;
    private static final int SMALL_H = 32;
    private static final int MEDIUM_W = 128;
    private static final int MEDIUM_H = 48;
    private static final int LARGE_W = 160;
    private static final int LARGE_H = 64;

    private static final int PAD_X = 8;
    private static final int PAD_Y = 6;
    /**
     * Widths available to wrapped text: 48, 112 and 144 units for small, medium and large.
     */
    private static final int SMALL_TEXT_W = SMALL_W - PAD_X * 2;
    private static final int MEDIUM_TEXT_W = MEDIUM_W - PAD_X * 2;
    private static final int LARGE_TEXT_W = LARGE_W - PAD_X * 2;

    /**
     * For example, tex("devil", "medium") gives lanrolix:textures/gui/devil_medium.png.
     */
    private static ResourceLocation tex(String type, String size) {
        return new ResourceLocation("lanrolix", "textures/gui/" + type + "_" + size + ".png");
    }

    /**
     * Indexed as [typeIndex][sizeIdx], where sizeIdx is 0 small, 1 medium and 2 large.
     */
    private static final ResourceLocation[][] TEXTURES = {
            // 0 = default
            { tex("default", "small"), tex("default", "medium"), tex("default", "large") },
            // 1 = lanrolix
            { tex("lanrolix", "small"), tex("lanrolix", "medium"), tex("lanrolix", "large") },
            // 2 = devil
            { tex("devil", "small"), tex("devil", "medium"), tex("devil", "large") },
            // 3 = maestro
            { tex("maestro", "small"), tex("maestro", "medium"), tex("maestro", "large") },
    };

    /**
     * "double" shares the lanrolix textures. Any unknown or unlisted type falls back to row 0 of
     * TEXTURES.
     */
    private static int typeIndex(String frogportType) {
        return switch (frogportType) {
            case "lanrolix", "double" -> 1;
            case "devil" -> 2;
            case "maestro" -> 3;
            default -> 0;
        };
    }

    /**
     * durationTicks becomes milliseconds at 50 ms per tick. A duration of zero or less expires on
     * the next frame, before it is ever drawn.
     */
    public static void addBubble(BlockPos pos, String langKey, String frogportType,
                                  int durationTicks, boolean isConversation, String playerName) {
        activeBubbles.put(pos, new BubbleState(langKey, frogportType, durationTicks, isConversation, playerName));
    }

    public static void clear() {
        activeBubbles.clear();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The handler is called once per render stage, and this filter keeps it to one pass per
        // frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (activeBubbles.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        // With no local player, nothing is drawn and nothing expired is removed until one exists.
        if (mc.f_91074_ == null) return;

        Vec3 cam = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        float partialTick = event.getPartialTick();

        Iterator<Map.Entry<BlockPos, BubbleState>> it = activeBubbles.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, BubbleState> entry = it.next();
            BubbleState state = entry.getValue();

            // Expiry is tested before progress() is used, so a zero duration never reaches the
            // division there.
            if (state.isExpired()) { it.remove(); continue; }

            // Check that the frogport still exists in the world
            BlockPos pos = entry.getKey();
            // When no level is loaded, this check is skipped and the bubble is still drawn. Any
            // block entity at the position keeps the bubble, whatever its type.
            if (mc.f_91073_ != null) {
                BlockEntity be = mc.f_91073_.m_7702_(pos);
                if (be == null) { it.remove(); continue; }
            }

            double distSq = mc.f_91074_.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            // 400 is 20 squared, so bubbles more than 20 blocks from the player are skipped for
            // this frame but stay in the map.
            if (distSq > 400.0) continue;
            renderBubble(poseStack, cam, pos, state, mc.f_91062_, partialTick);
        }
    }

    private static void renderBubble(PoseStack poseStack, Vec3 cam, BlockPos pos, BubbleState state, Font font, float partialTick) {
        // Fade in/out over the bubble's lifetime; drives both alpha and scale
        float progress = state.progress();
        // For a 100-tick bubble (5000 ms), the fade-in lasts 300 ms and the fade-out 400 ms.
        float fadeInEnd = 0.06f;   // first 6% of lifetime — fade in
        float fadeOutStart = 0.92f; // last 8% of lifetime — fade out

        float t;
        // Example: progress 0.03 gives t = 0.03 / 0.06 = 0.5, and progress 0.96 gives t = 0.04 /
        // 0.08 = 0.5.
        if (progress < fadeInEnd) {
            t = progress / fadeInEnd;                          // 0→1
        } else if (progress > fadeOutStart) {
            t = (1.0f - progress) / (1.0f - fadeOutStart);     // 1→0
        } else {
            t = 1.0f;                                           // fully visible
        }
        t = Math.max(0f, Math.min(1f, t));
        // Nearly invisible frames are skipped entirely, for example progress below 0.0006.
        if (t <= 0.01f) return;

        // Scale follows the fade from 0 to 1
        float scale01 = t * (2.0f - t); // ease-out quad: fast growth, gentle stop
        int alphaInt = (int)(t * 255);

        // Positions are relative to the camera. The bubble is centred over the block in x and z.
        double x = pos.m_123341_() + 0.5 - cam.f_82479_;
        double y = pos.m_123342_() + BUBBLE_Y_OFFSET - cam.f_82480_;
        double z = pos.m_123343_() + 0.5 - cam.f_82481_;

        // Build text
        Component text;
        // A null player name was stored as "", so an empty name means the key is used alone.
        // Otherwise the name is passed as the key's argument.
        if (state.playerName.isEmpty()) {
            text = Component.m_237115_(state.langKey);
        } else {
            text = Component.m_237110_(state.langKey, state.playerName);
        }

        int lineHeight = 10;

        // Smart sizing: try small first, then medium, then large (biggest fallback)
        List<FormattedCharSequence> lines;
        int maxTextWidth;
        int bubbleW, bubbleH;
        int sizeIdx;

        // Example: text that wraps to 2 lines at width 48 needs 20 units, which is within 32 − 12
        // = 20, so the bubble is small. Text that takes 3 lines there moves on to medium, which
        // fits up to 3 lines (36 units). Anything taller falls to large, which is not measured.
        int smallTextH = font.m_92923_(text, SMALL_TEXT_W).size() * lineHeight;
        if (smallTextH <= SMALL_H - PAD_Y * 2) {
            maxTextWidth = SMALL_TEXT_W;
            bubbleW = SMALL_W;
            bubbleH = SMALL_H;
            sizeIdx = 0;
        } else {
            int mediumTextH = font.m_92923_(text, MEDIUM_TEXT_W).size() * lineHeight;
            if (mediumTextH <= MEDIUM_H - PAD_Y * 2) {
                maxTextWidth = MEDIUM_TEXT_W;
                bubbleW = MEDIUM_W;
                bubbleH = MEDIUM_H;
                sizeIdx = 1;
            } else {
                maxTextWidth = LARGE_TEXT_W;
                bubbleW = LARGE_W;
                bubbleH = LARGE_H;
                sizeIdx = 2;
            }
        }

        // Wraps again at the chosen width. The measuring call above did not keep its lines.
        lines = font.m_92923_(text, maxTextWidth);
        if (lines.isEmpty()) return;

        // Used below to centre the block of lines vertically on the bubble.
        int textHeight = lines.size() * lineHeight;

        int typeIdx = typeIndex(state.frogportType);
        ResourceLocation texture = TEXTURES[typeIdx][sizeIdx];

        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        Minecraft mc = Minecraft.m_91087_();
        // Rotates by the entity renderer's camera orientation so the quad faces the viewer.
        poseStack.m_252781_(mc.m_91290_().m_253208_());

        float baseScale = 0.020f;
        float finalScale = baseScale * scale01;
        // Flipping X and Y makes local coordinates run like GUI space, with Y growing downward, so
        // text reads left to right. At full scale one unit is 0.02 blocks.
        poseStack.m_85841_(-finalScale, -finalScale, finalScale);

        float halfW = bubbleW / 2.0f;
        float halfH = bubbleH / 2.0f;

        // Background sprite
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, texture);

        // The matrix is captured after translate, rotate and scale. The quad and the text both use
        // it.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // The text is drawn at local z 0. This small offset keeps the background on a separate
        // plane from it.
        float bgZ = 0.02f;

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);

        // The UVs span the whole texture. The negative Y scale puts v = 0 (local −halfH) at the
        // top. The white vertex colour leaves only alpha to tint the sprite.
        builder.m_252986_(matrix, -halfW,  -halfH, bgZ).m_7421_(0, 0).m_6122_(255, 255, 255, alphaInt).m_5752_();
        builder.m_252986_(matrix, -halfW,   halfH, bgZ).m_7421_(0, 1).m_6122_(255, 255, 255, alphaInt).m_5752_();
        builder.m_252986_(matrix,  halfW,   halfH, bgZ).m_7421_(1, 1).m_6122_(255, 255, 255, alphaInt).m_5752_();
        builder.m_252986_(matrix,  halfW,  -halfH, bgZ).m_7421_(1, 0).m_6122_(255, 255, 255, alphaInt).m_5752_();

        // Draws the quad immediately, before the text is queued.
        tesselator.m_85914_();

        // Text, centered on the bubble
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        int baseColor = state.isConversation ? 0xA8D8EA : 0xFFFFFF;
        // Packs ARGB. For example, alpha 127 on white gives 0x7FFFFFFF.
        int textColor = (alphaInt << 24) | baseColor;
        // Example: 2 lines give a start of −10, so the lines sit at y −10 and 0.
        float textStartY = -textHeight / 2.0f;

        for (FormattedCharSequence line : lines) {
            // Each line is centred on its own width.
            float textX = -font.m_92724_(line) / 2.0f;
            // 0xF000F0 is full-bright packed light, so the text is not darkened by block light.
            font.m_272191_(line, textX, textStartY, textColor, false,
                    matrix, buffer, Font.DisplayMode.SEE_THROUGH, 0, 0xF000F0);
            textStartY += lineHeight;
        }

        // Flushes the queued text now, while blending is still enabled.
        buffer.m_109911_();

        RenderSystem.disableBlend();

        poseStack.m_85849_();
    }

    /**
     * Holds one bubble's fixed data. Its age comes from System.currentTimeMillis on each query.
     */
    private static class BubbleState {
        final String langKey;
        final String frogportType;
        final long durationMs;
        final long createdAtMs;
        final boolean isConversation;
        final String playerName;

        BubbleState(String langKey, String frogportType, int durationTicks, boolean isConversation, String playerName) {
            this.langKey = langKey;
            this.frogportType = frogportType;
            // The multiplication is in long, and 100 ticks give 5000 ms.
            this.durationMs = durationTicks * 50L;
            this.createdAtMs = System.currentTimeMillis();
            this.isConversation = isConversation;
            this.playerName = playerName != null ? playerName : "";
        }

        boolean isExpired() {
            return System.currentTimeMillis() - createdAtMs >= durationMs;
        }

        float progress() {
            long elapsed = System.currentTimeMillis() - createdAtMs;
            // Example: 2500 ms into a 5000 ms bubble gives 0.5. The value is capped at 1 once the
            // time has passed.
            return Math.min(1.0f, (float) elapsed / durationMs);
        }
    }
}
