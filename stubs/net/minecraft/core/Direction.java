// Stand-in for Minecraft's Direction (not served by a registry): only the members this mod calls.
package net.minecraft.core;

import java.util.*;

public enum Direction implements net.minecraft.util.StringRepresentable {
    DOWN(0, 1, -1, "down", Axis.Y, 0, -1, 0), UP(1, 0, -1, "up", Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, "north", Axis.Z, 0, 0, -1), SOUTH(3, 2, 0, "south", Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, "west", Axis.X, -1, 0, 0), EAST(5, 4, 3, "east", Axis.X, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int data3d, opposite, data2d;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;
    Direction(int d3, int opp, int d2, String name, Axis axis, int x, int y, int z) {
        data3d = d3; opposite = opp; data2d = d2; this.name = name; this.axis = axis; normal = new Vec3i(x, y, z);
    }
    public int m_122411_() { return data3d; }
    public int m_122416_() { return data2d; }
    public int get2DDataValue() { return m_122416_(); }
    public Direction m_122424_() { return values()[opposite]; }
    public Direction getOpposite() { return m_122424_(); }
    public Direction m_122427_() {
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); };
    }
    public Direction getClockWise() { return m_122427_(); }
    /**
     * Vertical directions throw from the clockwise step with its "Y-rotated" message, not
     * Minecraft's own counter-clockwise message.
     */
    public Direction m_122428_() { return m_122427_().m_122424_(); }
    public Direction getCounterClockWise() { return m_122428_(); }
    public float m_122435_() { return (float) ((data2d & 3) * 90); }
    public float toYRot() { return m_122435_(); }
    public Vec3i m_122436_() { return normal; }
    public Vec3i getNormal() { return m_122436_(); }
    public Axis m_122434_() { return axis; }
    public Axis getAxis() { return m_122434_(); }
    public int m_122429_() { return normal.m_123341_(); }
    public int m_122430_() { return normal.m_123342_(); }
    public int m_122431_() { return normal.m_123343_(); }
    public int getStepX() { return m_122429_(); }
    public int getStepY() { return m_122430_(); }
    public int getStepZ() { return m_122431_(); }
    public String m_122433_() { return name; }
    public String getName() { return name; }
    public String m_7912_() { return name; }
    public String toString() { return name; }
    public static Direction m_122407_(int v) { return BY_2D[Math.abs(v % 4)]; }
    public static Direction from2DDataValue(int v) { return m_122407_(v); }
    public static Direction m_122376_(int v) { return values()[Math.abs(v % 6)]; }
    public static Direction m_122364_(double yRot) { return m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3); }
    public static Direction fromYRot(double yRot) { return m_122364_(yRot); }
    public static Direction m_122402_(String n) { for (Direction d : values()) if (d.name.equals(n)) return d; return null; }
    public static Direction m_122372_(double x, double y, double z) {
        // Starting from -Double.MAX_VALUE, a zero vector gives DOWN here, the first value checked;
        // Minecraft starts just above zero and returns NORTH.
        Direction best = NORTH; double bd = -Double.MAX_VALUE;
        for (Direction d : values()) { double v = x * d.m_122429_() + y * d.m_122430_() + z * d.m_122431_(); if (v > bd) { bd = v; best = d; } }
        return best;
    }

    public enum Axis implements net.minecraft.util.StringRepresentable, java.util.function.Predicate<Direction> {
        X("x"), Y("y"), Z("z");
        private final String name;
        Axis(String n) { name = n; }
        public boolean m_122479_() { return this == Y; }
        public boolean m_122478_() { return this != Y; }
        public boolean isVertical() { return m_122479_(); }
        public boolean isHorizontal() { return m_122478_(); }
        public int m_7863_(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double m_6150_(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
        public boolean test(Direction d) { return d != null && d.axis == this; }
        public String m_122477_() { return name; }
        public String getName() { return name; }
        public String m_7912_() { return name; }
        public String toString() { return name; }
    }

    public enum Plane implements Iterable<Direction>, java.util.function.Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);
        private final Direction[] faces;
        Plane(Direction... f) { faces = f; }
        public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
        public boolean test(Direction d) { return d != null && Arrays.asList(faces).contains(d); }
        public java.util.stream.Stream<Direction> m_122557_() { return Arrays.stream(faces); }
        public Direction m_235690_(net.minecraft.util.RandomSource r) { return faces[r.m_188503_(faces.length)]; }
    }
}
