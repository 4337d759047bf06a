// Stand-in for Minecraft's Mth (not served by a registry): only the members this mod calls.
package net.minecraft.util;

public class Mth {
    public static final float PI = (float) Math.PI, DEG_TO_RAD = PI / 180f, RAD_TO_DEG = 180f / PI;
    /**
     * Exact Math.sin and Math.cos here; the game's Mth reads them from a precomputed table, so
     * results can differ slightly.
     */
    public static float m_14031_(float v) { return (float) Math.sin(v); }
    public static float sin(float v) { return m_14031_(v); }
    public static float m_14089_(float v) { return (float) Math.cos(v); }
    public static float cos(float v) { return m_14089_(v); }
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
    public static int m_14143_(float v) { return (int) Math.floor(v); }
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    public static int floor(double v) { return m_14107_(v); }
    public static int m_14165_(double v) { return (int) Math.ceil(v); }
    public static int m_14167_(float v) { return (int) Math.ceil(v); }
    public static float m_14154_(float v) { return Math.abs(v); }
    public static int m_14045_(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static int clamp(int v, int lo, int hi) { return m_14045_(v, lo, hi); }
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float clamp(float v, float lo, float hi) { return m_14036_(v, lo, hi); }
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double clamp(double v, double lo, double hi) { return m_14008_(v, lo, hi); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static double atan2(double y, double x) { return m_14136_(y, x); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static float lerp(float t, float a, float b) { return m_14179_(t, a, b); }
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return m_14139_(t, a, b); }
    public static float m_14177_(float deg) { float r = deg % 360f; if (r >= 180f) r -= 360f; if (r < -180f) r += 360f; return r; }
    public static float wrapDegrees(float deg) { return m_14177_(deg); }
    public static double m_14175_(double deg) { double r = deg % 360.0; if (r >= 180.0) r -= 360.0; if (r < -180.0) r += 360.0; return r; }
    public static float m_14118_(float a, float b) { return m_14177_(b - a); }
    public static float degreesDifference(float a, float b) { return m_14118_(a, b); }
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }
    public static float rotLerp(float t, float a, float b) { return m_14189_(t, a, b); }
    public static float m_14148_(float from, float to, float max) { float d = m_14118_(from, to); return from + m_14036_(d, -max, max); }
    public static int m_14173_(float v) { return Math.round(v); }
    public static float m_14187_(float v) { return v * v; }
    public static double m_144952_(double v) { return v * v; }
    public static float m_184631_(float v, float a0, float a1, float b0, float b1) { return m_14179_((v - a0) / (a1 - a0), b0, b1); }
}
