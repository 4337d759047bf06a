// Stand-in for catnip's Outliner (not served by a registry): only the members this mod calls.
package net.createmod.catnip.outliner;

import java.util.HashMap;
import java.util.Map;
import net.createmod.catnip.theme.Color;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Outliner {
    private static final Outliner INSTANCE = new Outliner();
    private final Map<Object, OutlineParams> outlines = new HashMap<>();

    public static Outliner getInstance() { return INSTANCE; }

    /**
     * The new box takes effect at once here; catnip's chasing outline moves toward a new box over
     * several frames.
     */
    public OutlineParams chaseAABB(Object slot, AABB box) {
        OutlineParams p = outlines.computeIfAbsent(slot, k -> new OutlineParams());
        p.box = box;
        p.ticksLeft = 2;
        return p;
    }

    public OutlineParams showLine(Object slot, Vec3 start, Vec3 end) {
        OutlineParams p = outlines.computeIfAbsent(slot, k -> new OutlineParams());
        p.start = start;
        p.end = end;
        p.ticksLeft = 2;
        return p;
    }

    public void remove(Object slot) { outlines.remove(slot); }

    public Map<Object, OutlineParams> getOutlines() { return outlines; }

    // Outlines last as long as they are refreshed each tick.
    public void tickOutlines() { outlines.values().removeIf(p -> --p.ticksLeft < 0); }

    public static class OutlineParams {
        public AABB box;
        public Vec3 start, end;
        public int color = 0xFFFFFFFF, ticksLeft;
        public float lineWidth = 1 / 32f;
        public boolean lineNormals = true;

        public OutlineParams colored(int rgb) { color = 0xFF000000 | rgb; return this; }

        public OutlineParams colored(Color c) { color = c.getRGB(); return this; }

        public OutlineParams lineWidth(float w) { lineWidth = w; return this; }

        public OutlineParams disableLineNormals() { lineNormals = false; return this; }
    }
}
