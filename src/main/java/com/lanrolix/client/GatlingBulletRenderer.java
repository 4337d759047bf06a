/*
 * Draws each bullet as a textured six-sided box whose long axis points along the bullet's stored
 * travel yaw and pitch. The render method turns the pose, then emits six quads through quad, which
 * hands each corner to vtx. vtx writes one white, fully opaque vertex through the current pose and
 * normal matrices. Box size comes from the half-extent constants and texture regions from the UV
 * constants, all static and shared by every bullet.
 */
package com.lanrolix.client;

import com.lanrolix.entity.GatlingBulletEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders the gatling gun bullet as a small elongated box (bullet shape),
 * textured from the gatling gun texture.
 */
public class GatlingBulletRenderer extends EntityRenderer<GatlingBulletEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("lanrolix", "textures/entity/gatling_gun.png");

    // ---- half-extents in world blocks ----
    private static final float HW = 0.01875f;
    private static final float HT = 0.01875f;
    /**
     * Half-length along Z, the travel axis: 0.1875 blocks long, five times the width.
     */
    private static final float HL = 0.09375f;

    // ---- UV atlas (normalised texture coordinates) ----
    private static final float EU0 = 0.0f, EV0 = 0.75f, EU1 = 0.0375f, EV1 = 0.9375f;
    private static final float WU0 = 0.078125f, WV0 = 0.75f, WU1 = 0.115625f, WV1 = 0.9375f;
    private static final float TU0 = 0.0390625f, TV0 = 0.75f, TU1 = 0.0765625f, TV1 = 0.9375f;
    private static final float BU0 = 0.1171875f, BV0 = 0.75f, BU1 = 0.1546875f, BV1 = 0.9375f;

    // end caps
    private static final float NU0 = 0.0f, NV0 = 0.7078125f, NU1 = 0.0375f, NV1 = 0.7453125f;
    private static final float AU0 = 0.0f, AV0 = 0.9421875f, AU1 = 0.0375f, AV1 = 0.9796875f;

    public GatlingBulletRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Every bullet returns the one shared texture, which is also the texture the box's quads are
     * drawn from.
     */
    @Override
    public ResourceLocation m_5478_(GatlingBulletEntity e) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(GatlingBulletEntity bullet, float entityYaw, float partialTick,
                       PoseStack pose, MultiBufferSource buf, int light) {
        // The pose is pushed so the rotations below apply to this bullet only. It is popped before
        // the super call, which then receives the pose as it was passed in.
        pose.m_85836_();

        // Orientation comes from the direction stored on the entity, not from the entityYaw
        // argument.
        float yaw   = bullet.getDirYaw();
        float pitch = bullet.getDirPitch();

        // Orient the bullet along its direction of travel.
        pose.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        // Pitch about X is applied after yaw about Y, so it tilts the box's Z axis inside the
        // already-turned frame.
        pose.m_252781_(Axis.f_252529_.m_252977_(pitch));

        VertexConsumer vc = buf.m_6299_(RenderType.m_110458_(TEXTURE));
        // Both matrices are read after the rotations, so every vertex position and normal is
        // carried into the bullet's orientation.
        Matrix4f mat = pose.m_85850_().m_252922_();
        Matrix3f norm = pose.m_85850_().m_252943_();

        int lt = 0x00F000F0;   // full brightness - projectile glows
        int ol = OverlayTexture.f_118083_;

        // ---- Face 1: Right  (+X) ----
        quad(vc, mat, norm, lt, ol,
            HW, -HT, -HL,   HW, -HT,  HL,   HW,  HT,  HL,   HW,  HT, -HL,
            1, 0, 0,  EU0, EV1,  EU1, EV1,  EU1, EV0,  EU0, EV0);

        // ---- Face 2: Left   (-X) ----
        quad(vc, mat, norm, lt, ol,
            -HW, -HT,  HL,  -HW, -HT, -HL,  -HW,  HT, -HL,  -HW,  HT,  HL,
            -1, 0, 0,  WU0, WV1,  WU1, WV1,  WU1, WV0,  WU0, WV0);

        // ---- Face 3: Top    (+Y) ----
        quad(vc, mat, norm, lt, ol,
            -HW,  HT, -HL,   HW,  HT, -HL,   HW,  HT,  HL,  -HW,  HT,  HL,
            0, 1, 0,  TU0, TV1,  TU1, TV1,  TU1, TV0,  TU0, TV0);

        // ---- Face 4: Bottom (-Y) ----
        quad(vc, mat, norm, lt, ol,
            -HW, -HT,  HL,   HW, -HT,  HL,   HW, -HT, -HL,  -HW, -HT, -HL,
            0, -1, 0,  BU0, BV1,  BU1, BV1,  BU1, BV0,  BU0, BV0);

        // ---- Face 5: Front  (+Z) ----
        quad(vc, mat, norm, lt, ol,
            -HW, -HT,  HL,  -HW,  HT,  HL,   HW,  HT,  HL,   HW, -HT,  HL,
            0, 0, 1,  NU0, NV1,  NU0, NV0,  NU1, NV0,  NU1, NV1);

        // ---- Face 6: Back   (-Z) ----
        quad(vc, mat, norm, lt, ol,
             HW, -HT, -HL,   HW,  HT, -HL,  -HW,  HT, -HL,  -HW, -HT, -HL,
            0, 0, -1,  AU0, AV1,  AU0, AV0,  AU1, AV0,  AU1, AV1);

        // This pop matches the push at the start of the method.
        pose.m_85849_();
        super.m_7392_(bullet, entityYaw, partialTick, pose, buf, light);
    }

    /**
     * Takes four corners in order, one normal shared by all four, and one UV pair per corner, with
     * corner i getting (ui, vi). On the +X face, the first corner (HW,-HT,-HL) maps to (EU0,EV1)
     * and the second (HW,-HT,HL) maps to (EU1,EV1), so the bullet's length runs along U of that
     * region.
     */
    private static void quad(VertexConsumer vc, Matrix4f mat, Matrix3f norm, int lt, int ol,
                              float x0, float y0, float z0, float x1, float y1, float z1,
                              float x2, float y2, float z2, float x3, float y3, float z3,
                              float nx, float ny, float nz,
                              float u0, float v0, float u1, float v1,
                              float u2, float v2, float u3, float v3) {
        vtx(vc, mat, norm, x0, y0, z0, u0, v0, nx, ny, nz, lt, ol);
        vtx(vc, mat, norm, x1, y1, z1, u1, v1, nx, ny, nz, lt, ol);
        vtx(vc, mat, norm, x2, y2, z2, u2, v2, nx, ny, nz, lt, ol);
        vtx(vc, mat, norm, x3, y3, z3, u3, v3, nx, ny, nz, lt, ol);
    }

    /**
     * Writes one vertex in this order: position through the pose matrix, opaque white so the
     * texture is not tinted, UV, overlay, light, and normal through the normal matrix. The last
     * call ends the vertex.
     */
    private static void vtx(VertexConsumer vc, Matrix4f mat, Matrix3f norm,
                             float x, float y, float z, float u, float v,
                             float nx, float ny, float nz, int lt, int ol) {
        vc.m_252986_(mat, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(ol)
                .m_85969_(lt)
                .m_252939_(norm, nx, ny, nz)
                .m_5752_();
    }
}
