package com.lanrolix.client;

import com.lanrolix.entity.DungeonKeyProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Рендерер ключа-снаряда данжа.
 *
 * Ключ рисуется 3D-моделью KEY_3D_MODEL через ItemRenderer; если модель
 * не загружена — рисуется обычный предмет ключа.
 */
public class DungeonKeyProjectileRenderer extends EntityRenderer<DungeonKeyProjectileEntity> {

    private static final Logger            LOGGER        = LoggerFactory.getLogger("DungeonKeyRender");
    private              int                         renderFrame   = 0; // диагностика: считаем рендер-фреймы

    /**
     * 3D-модель ключа. Если она не загружена, рендерится предмет ключа.
     */
    public static final ResourceLocation KEY_3D_MODEL = new ResourceLocation("lanrolix", "item/dungeon_key_3d");

    /**
     * Глубина визуального погружения ключа вдоль нормали грани при вставке.
     */
    private static final double VISUAL_INSERT_DEPTH = 0.16;

    private final ItemRenderer itemRenderer;

    public DungeonKeyProjectileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.itemRenderer   = ctx.m_174025_();
        // Тень не рисуется
        this.f_114477_ = 0.0f;
        this.f_114478_ = 0.0f;
    }

    @Override
    public void m_7392_(DungeonKeyProjectileEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // ── 1. СИНХРОНИЗАЦИЯ С ТРАЕКТОРИЕЙ ──
        // Смещаем от интерполированной позиции MC к точной позиции траектории на smoothAge.
        int age = entity.getAge();
        // age-1 matches the render lag of one tick; clamped so the first frame never asks for
        // negative time.
        float smoothAge = Math.max(0f, (age - 1) + partialTick);

        Vec3 exactPos = entity.computePosition(smoothAge);
        Vec3 mcRenderPos = entity.m_20318_(partialTick);

        double dx = exactPos.f_82479_ - mcRenderPos.f_82479_;
        double dy = exactPos.f_82480_ - mcRenderPos.f_82480_;
        double dz = exactPos.f_82481_ - mcRenderPos.f_82481_;

        poseStack.m_85836_();
        // Only the difference is applied because the pose stack already starts at the game's
        // interpolated position.
        poseStack.m_85837_(dx, dy, dz);

        // ── 2. ПОГРУЖЕНИЕ В ГЕЙТ ──
        // Сдвигаем ключ против нормали грани на VISUAL_INSERT_DEPTH × insertProgress.
        float insertProgress = entity.getInsertProgress(smoothAge);
        if (insertProgress > 0f) {
            Vec3 fn = entity.getFacingNormal();
            if (fn != null) {
                // Negative sign pushes the key against the face normal into the block; full insert
                // gives 0.16 blocks.
                double offset = -VISUAL_INSERT_DEPTH * insertProgress;
                poseStack.m_85837_(
                        fn.f_82479_ * offset,
                        fn.f_82480_ * offset,
                        fn.f_82481_ * offset
                );
            }
        }

        // ── 3. ВЫРАВНИВАНИЕ ПО НАПРАВЛЕНИЮ ДВИЖЕНИЯ ──
        Vec3 tangent = entity.computeTangent(smoothAge);

        // Yaw and pitch from the tangent use the game's convention, where yaw 0 faces +Z.
        float yaw   = (float) Math.toDegrees(Math.atan2(-tangent.f_82479_, tangent.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(tangent.f_82480_,
                Math.sqrt(tangent.f_82479_ * tangent.f_82479_ + tangent.f_82481_ * tangent.f_82481_)));

        // ── РАЗВОРОТ К ГЕЙТУ ПЕРЕД ВСТАВКОЙ ──
        float progress = smoothAge / 100f;
        // Progress assumes a flight of 100 ticks. From 75 to 80 ticks the key turns to face the
        // gate and pitch falls to 0; after that, blend stays at 1.
        if (progress >= 0.75f) {
            // yaw плавно доводится до направления, противоположного facing гейта, наклон исчезает
            float targetYaw = entity.getGateFacing().m_122424_().m_122435_();
            float blend = easeInOut(Math.min(1f, (progress - 0.75f) / 0.05f));
            yaw   = lerpAngle(yaw, targetYaw, blend);
            pitch = pitch * (1f - blend);
        }

        // Order matters: yaw, then pitch, then key turn about the new Z, so the turn happens
        // around the key's own axis.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));   // Y-yaw

        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));  // X-pitch: nose-up / nose-down

        // ── 4. ВРАЩЕНИЕ КЛЮЧА В ЗАМКЕ ──
        float keyTurn = entity.computeKeyTurn(smoothAge);
        if (keyTurn != 0f) {
            // поворот ключа вокруг Z
            poseStack.m_252781_(Axis.f_252403_.m_252977_(keyTurn));
        }

        // Разворот модели на 180° по Y
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180f));

        // ── 5. ЯРКОСТЬ ──
        // Во второй половине полёта ключ плавно становится полностью освещённым.
        int light = packedLight;
        // From half the flight the light value is blended toward 15728880 and reaches it at the
        // end.
        if (progress > 0.5f) {
            float bright   = Math.min(1.0f, (progress - 0.5f) / 0.5f);
            // Blends the packed value as one integer instead of block and sky light separately.
            light = (int) (packedLight + (15728880 - packedLight) * bright);
        }

        // Counts frames per renderer instance, which is shared by all keys of this type.
        boolean debugFrame = (renderFrame++ % 30 == 0);

        // ── Основной рендер ключа ──
        // Плавное появление: масштаб растёт от 0 в первые FADE_IN_TICKS тиков.
        float FADE_IN_TICKS = 32f;
        // Scale grows from 0 to full over 32 ticks. At 16 ticks, 0.5 eases to 0.5, so the scale is
        // 0.7.
        float fadeScale = Math.min(1f, smoothAge / FADE_IN_TICKS);
        fadeScale = easeInOut(fadeScale);

        float finalScale = 1.4f * fadeScale;
        poseStack.m_85841_(finalScale, finalScale, finalScale);

        BakedModel model = Minecraft.m_91087_()
                .m_91304_()
                .getModel(KEY_3D_MODEL);
        // When the model is not found the model manager returns its missing model, so comparing to
        // it tells whether the 3D model loaded.
        boolean       isMissing     = (model == Minecraft.m_91087_()
                .m_91304_()
                .m_119409_());

        if (isMissing) {
            // 3D-модель не загружена — рендерим предмет ключа
            itemRenderer.m_269128_(
                    entity.getKeyItemStack(),
                    ItemDisplayContext.GROUND,
                    light,
                    OverlayTexture.f_118083_,
                    poseStack,
                    buffer,
                    entity.m_9236_(),
                    entity.m_19879_()
            );
        } else {
            itemRenderer.m_115143_(
                    entity.getKeyItemStack(),
                    ItemDisplayContext.GROUND,
                    false,
                    poseStack,
                    buffer,
                    light,
                    OverlayTexture.f_118083_,
                    model
            );
        }

        // Matches the push at the start; every transform above must stay between them.
        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(DungeonKeyProjectileEntity entity) {
        // MC требует ResourceLocation для getTextureLocation, но ключ рендерится через ItemRenderer.
        return new ResourceLocation("lanrolix", "textures/item/deungen_key_model.png");
    }

    // ── HELPERS ──

    private static float easeInOut(float t) {
        t = Math.max(0f, Math.min(1f, t));
        // Cubic ease in/out; input is clamped to [0,1], 0.5 maps to 0.5.
        return t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2.0 * t + 2.0, 3) / 2.0f;
    }

    private static float lerpAngle(float from, float to, float t) {
        // Wraps the difference to [-180,180) for the shortest turn. From 350 to 10 the diff is 20,
        // not -340.
        float diff = ((to - from) % 360f + 540f) % 360f - 180f;
        return from + diff * t;
    }
}
