/*
 * Drives the camera during a dungeon intro by overriding position, pitch, yaw and roll in each
 * camera-angles event while DungeonIntroHandler reports the intro as active. Each frame it builds
 * a time value from the handler's tick counter plus the partial tick and moves the camera on an
 * orbit around the player's interpolated position, using cubic Bezier curves for angle, distance
 * and height. It then aims the camera at a look point through pitch and yaw. Mode 1 runs a fixed
 * 300-tick path; any other mode follows the handler's progress with cosine easing. The camera
 * position is also passed back to the handler via setCameraPos.
 */
package com.lanrolix.client;

import com.lanrolix.mixin.CameraAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonIntroCameraRenderer {

    /**
     * Cubic Bezier in Bernstein form: t=0 returns p0 and t=1 returns p3, while p1 and p2 only bend
     * the curve; for example t=0.5 with -30, -10, 60, 180 gives -3.75 - 3.75 + 22.5 + 22.5 = 37.5.
     */
    private static float bezier(float t, float p0, float p1, float p2, float p3) {
        float oneMinusT = 1.0f - t;
        float t2 = t * t;
        float oneMinusT2 = oneMinusT * oneMinusT;
        float oneMinusT3 = oneMinusT2 * oneMinusT;
        float t3 = t2 * t;
        return oneMinusT3 * p0 + 3.0f * oneMinusT2 * t * p1 + 3.0f * oneMinusT * t2 * p2 + t3 * p3;
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // Outside the intro the event is left untouched, so vanilla camera angles apply.
        if (!DungeonIntroHandler.isActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        float pt = (float) event.getPartialTick();
        // Adding the partial tick lets the motion advance smoothly between whole ticks.
        float rawTicks = DungeonIntroHandler.introSystemTicks + pt;

        if (DungeonIntroHandler.currentIntroMode == 1) {
            // ── Длинное интро: 300 тиков ──
            float t = Mth.m_14036_(rawTicks / 300.0f, 0.0f, 1.0f);

            // 1. Облёт вокруг игрока: от -30 до 180 градусов относительно поворота тела
            float orbit = bezier(t, -30.0f, -10.0f, 60.0f, 180.0f);
            // The orbit is measured from the locked body yaw, so the path keeps the same shape
            // whatever direction the player faced.
            float ry = (float) Math.toRadians(DungeonIntroHandler.getLockedYBodyRot());
            float rOrbit = (float) Math.toRadians(orbit);
            double angle = ry + rOrbit;

            // 2. Дистанция и высота камеры
            double distance = bezier(t, 4.5f, 5.0f, 3.0f, 2.0f);
            // Height is taken from startY rather than the player's current Y, so only the
            // horizontal position follows the player.
            double y = DungeonIntroHandler.startY + bezier(t, 0.5f, 0.8f, 1.5f, 2.0f);

            // Interpolates between last tick's and this tick's coordinates so the orbit centre
            // does not jitter.
            double px = Mth.m_14139_(pt, player.f_19854_, player.m_20185_());
            double py = Mth.m_14139_(pt, player.f_19855_, player.m_20186_());
            double pz = Mth.m_14139_(pt, player.f_19856_, player.m_20189_());

            // 3. Точка взгляда опускается с уровня головы
            float offsetHeight = 0.0f;
            // After 90 ticks offsetHeight stays 0, so the look point settles at one block above
            // the player's feet.
            if (rawTicks <= 60.0f) {
                // Первые 3 секунды камера смотрит на уровень головы
                offsetHeight = 1.9f;
            } else if (rawTicks <= 90.0f) {
                // Затем высота взгляда уменьшается с 1.9 до 0.0
                float zoomProgress = (rawTicks - 60.0f) / 30.0f;
                // Квадратичное ускорение (ease-in)
                float easeZoom = zoomProgress * zoomProgress;
                // Example: rawTicks 75 gives zoomProgress 0.5, ease 0.25 and offsetHeight 1.9 -
                // 0.475 = 1.425.
                offsetHeight = Mth.m_14179_(easeZoom, 1.9f, 0.0f);
            }

            // (-sin, cos) is Minecraft's facing vector for a yaw, so an angle equal to the body
            // yaw places the camera straight in front of the body.
            double offsetX = -Math.sin(angle) * distance;
            double offsetZ = Math.cos(angle) * distance;
            double x = px + offsetX;
            double z = pz + offsetZ;

            ((CameraAccessor) event.getCamera()).invokeSetPosition(x, y, z);
            DungeonIntroHandler.setCameraPos(x, y, z);

            // 4. Во второй половине взгляд уходит вперёд по направлению тела
            double extraZ = 0.0;
            // Smoothstep over t from 0.55 to 1 slides the look point up to 5 blocks ahead of the
            // body; t=0.775 gives zoomInT 0.5 and extraZ 2.5.
            if (t > 0.55f) {
                float zoomInT = (t - 0.55f) / 0.45f;
                float easeZoomIn = zoomInT * zoomInT * (3.0f - 2.0f * zoomInT);
                extraZ = easeZoomIn * 5.0;
            }

            double lx = px - Math.sin(ry) * extraZ;
            double lz = pz + Math.cos(ry) * extraZ;
            double ly = py + offsetHeight + 1.0;

            double dx = lx - x, dy = ly - y, dz = lz - z;
            double dist = Math.sqrt(dx * dx + dz * dz);

            // Minecraft pitch is positive when looking down, hence the sign flip; subtracting 90
            // turns an angle measured from +X into Minecraft yaw, which starts at +Z.
            float targetPitch = (float) -(Math.atan2(dy, dist) * (180.0 / Math.PI));
            float targetYaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;

            event.setPitch(targetPitch);
            event.setYaw(targetYaw);

            // 5. Крен камеры
            // Roll starts at -5 degrees and ends at 0, so the camera is level when control
            // returns.
            event.setRoll(bezier(t, -5.0f, -2.0f, 1.0f, 0.0f));

        } else {
            // ── Короткое интро по прогрессу обработчика ──
            float t = DungeonIntroHandler.getProgress(pt);
            // Cosine ease maps 0, 0.5 and 1 to themselves but starts and ends with zero slope.
            float ease = (float) (0.5 - 0.5 * Math.cos(t * Math.PI));

            double distance = bezier(ease, 2.2f, 3.5f, 2.5f, 0.9f);
            float orbit = bezier(ease, -80.0f, 10.0f, 30.0f, 180.0f);
            float ry = (float) Math.toRadians(DungeonIntroHandler.getLockedYBodyRot());
            float rOrbit = (float) Math.toRadians(orbit);
            double angle = ry + rOrbit;

            // The end height is the eye height plus 0.3 above startY.
            double y = DungeonIntroHandler.startY + bezier(ease, 0.6f, 1.4f, 1.8f, player.m_20192_() + 0.3f);
            double px = Mth.m_14139_(pt, player.f_19854_, player.m_20185_());
            Mth.m_14139_(pt, player.f_19855_, player.m_20186_());
            double pz = Mth.m_14139_(pt, player.f_19856_, player.m_20189_());

            double offsetX = -Math.sin(angle) * distance;
            double offsetZ = Math.cos(angle) * distance;
            double x = px + offsetX;
            double z = pz + offsetZ;

            ((CameraAccessor) event.getCamera()).invokeSetPosition(x, y, z);
            DungeonIntroHandler.setCameraPos(x, y, z);

            double lx, ly, lz;
            ly = DungeonIntroHandler.startY + bezier(ease, 1.0f, 1.4f, 1.6f, player.m_20192_());
            float lookMoveStart = 0.75f;
            // Until ease reaches 0.75 the look point stays on the player; after that it slides up
            // to 10 blocks forward, so ease 0.875 gives 5 blocks.
            if (ease < lookMoveStart) {
                lx = px;
                lz = pz;
            } else {
                float zoomInT = (ease - lookMoveStart) / (1f - lookMoveStart);
                float easeZoomIn = zoomInT * zoomInT * (3.0f - 2.0f * zoomInT);
                double extraZ = easeZoomIn * 10.0;
                lx = px - Math.sin(ry) * extraZ;
                lz = pz + Math.cos(ry) * extraZ;
            }

            double dx = lx - x, dy = ly - y, dz = lz - z;
            double dist = Math.sqrt(dx * dx + dz * dz);

            event.setPitch((float) -(Math.atan2(dy, dist) * (180.0 / Math.PI)));
            event.setYaw((float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f);
            // Roll runs from 20 degrees down to 0, leaving the camera level at the end.
            event.setRoll(bezier(ease, 20.0f, 8.0f, -3.0f, 0.0f));
        }
    }
}
