package com.lanrolix.client.gui;

import com.lanrolix.entity.GatlingGunEntity;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 개틀링 건 과열 게이지 HUD
 * - 탑승 시 화면 하단 중앙에 표시
 * - 일반: 녹색 → 노란색 → 빨간색
 * - 과열 상태(>=0.99): 빨간색 번쩍임 + "OVERHEAT" 텍스트
 */
@OnlyIn(Dist.CLIENT)
public class GatlingGunHeatOverlay {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("lanrolix", "textures/gui/gatling_heat_bar.png");
    private static final int TEX_WIDTH = 256;
    private static final int TEX_HEIGHT = 32;

    // 프레임 영역: UV(0,0) 크기 82×7
    private static final int FRAME_U = 0, FRAME_V = 0, FRAME_W = 82, FRAME_H = 7;
    // 게이지 영역: UV(0,8) — 80×5
    private static final int FILL_U = 0, FILL_V = 8, FILL_W = 80, FILL_H = 5;

    private static final int BAR_WIDTH = 80;
    private static final int BAR_HEIGHT = 5;
    private static final int Y_OFFSET_FROM_BOTTOM = 50; // 하단에서 50px 위

    // 보간 값 (부드러운 전환)
    private float displayHeat = 0.0f;

    // 과열 번쩍임
    private int flashTick = 0;

    private static final GatlingGunHeatOverlay INSTANCE = new GatlingGunHeatOverlay();

    public static GatlingGunHeatOverlay get() {
        return INSTANCE;
    }

    /**
     * Called every frame; displayHeat and flashTick live on the single shared instance, so they
     * carry over between frames.
     */
    public void render(GuiGraphics gfx, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        // Leaving the gun resets the shown heat to zero so the bar starts empty on the next mount.
        if (mc.f_91074_ == null || mc.f_91074_.m_20202_() == null) {
            displayHeat = 0.0f;
            return;
        }

        if (!(mc.f_91074_.m_20202_() instanceof GatlingGunEntity gun)) {
            displayHeat = 0.0f;
            return;
        }

        float targetHeat = gun.getHeat();

        // 대상 열기가 너무 낮고 표시가 이미 0에 가까우면 렌더링하지 않음
        if (targetHeat <= 0.0f && displayHeat <= 0.01f) {
            displayHeat = 0.0f;
            return;
        }

        // 부드럽게 보간
        displayHeat = Mth.m_14179_(0.15f, displayHeat, targetHeat);

        // 화면 중앙 하단 좌표 계산
        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();
        int barX = (screenWidth - BAR_WIDTH) / 2;
        int barY = screenHeight - Y_OFFSET_FROM_BOTTOM;

        // 채우기 너비 계산
        int fillWidth = (int) (BAR_WIDTH * displayHeat);

        // 게이지 색상: 초록 → 노란 → 빨간
        float cr, cg, cb;
        // At 0.25 red is 0.5 and green 1 giving yellow-green; at 0.75 red is 1 and green 0.5
        // giving orange.
        if (displayHeat < 0.5f) {
            // 초록 → 노란 (0 → 0.5)
            cr = displayHeat * 2.0f;
            cg = 1.0f;
        } else {
            // 노란 → 빨간 (0.5 → 1.0)
            cr = 1.0f;
            cg = 1.0f - (displayHeat - 0.5f) * 2.0f;
        }
        cb = 0.06f;

        // 색상 값 0~1 범위로 제한
        cg = Math.max(0.0f, Math.min(1.0f, cg));
        cr = Math.max(0.0f, Math.min(1.0f, cr));

        // 과열 상태: 번쩍임
        if (displayHeat >= 0.99f) {
            flashTick++;
            // 번쩍임: 렌더 4회마다 밝기 토글
            boolean bright = (flashTick / 4) % 2 == 0;
            if (bright) {
                cr = 1.0f; cg = 0.13f; cb = 0.13f;
            }
        } else {
            flashTick = 0;
        }

        // === 게이지 렌더링 ===
        if (fillWidth > 0) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(cr, cg, cb, 1.0f);
            gfx.m_280163_(TEXTURE, barX, barY,
                    FILL_U, FILL_V, fillWidth, FILL_H, TEX_WIDTH, TEX_HEIGHT);
            // The shader colour is global state and must be reset, or the frame and anything drawn
            // after it would be tinted.
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        // 프레임 1회만 렌더링 (게이지 위에)
        gfx.m_280163_(TEXTURE, barX - 1, barY - 1,
                FRAME_U, FRAME_V, FRAME_W, FRAME_H, TEX_WIDTH, TEX_HEIGHT);

        // 과열 텍스트 (게이지 위쪽에 표시)
        if (displayHeat >= 0.99f) {
            String text = "OVERHEAT!";
            int textWidth = mc.f_91062_.m_92895_(text);
            int textX = (screenWidth - textWidth) / 2;
            int textY = barY - 12;
            gfx.m_280056_(mc.f_91062_, text, textX, textY, 0xFFFF4444, true);
        }
    }
}
