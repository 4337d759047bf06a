// Stand-in for Minecraft's RandomSource (not served by a registry): only the members this mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return new Simple(new Random()); }
    static RandomSource create() { return m_216327_(); }
    static RandomSource m_216335_(long seed) { return new Simple(new Random(seed)); }
    static RandomSource create(long seed) { return m_216335_(seed); }
    void m_188584_(long seed);
    int m_188502_();
    int m_188503_(int bound);
    long m_188505_();
    boolean m_188499_();
    float m_188501_();
    double m_188500_();
    double m_188583_();
    default int nextInt() { return m_188502_(); }
    default int nextInt(int bound) { return m_188503_(bound); }
    default long nextLong() { return m_188505_(); }
    default boolean nextBoolean() { return m_188499_(); }
    default float nextFloat() { return m_188501_(); }
    default double nextDouble() { return m_188500_(); }
    default double nextGaussian() { return m_188583_(); }
    default int m_216339_(int min, int max) { if (min >= max) throw new IllegalArgumentException("bound - origin is non positive"); return min + m_188503_(max - min); }
    default int m_216332_(int min, int max) { return m_188503_(max - min + 1) + min; }
    default int nextIntBetweenInclusive(int min, int max) { return m_216332_(min, max); }
    default double m_216328_(double mean, double dev) { return mean + dev * (m_188500_() - m_188500_()); }

    final class Simple implements RandomSource {
        private final Random r;
        public Simple(Random r) { this.r = r; }
        public void m_188584_(long seed) { r.setSeed(seed); }
        public int m_188502_() { return r.nextInt(); }
        public int m_188503_(int bound) { return r.nextInt(bound); }
        public long m_188505_() { return r.nextLong(); }
        public boolean m_188499_() { return r.nextBoolean(); }
        public float m_188501_() { return r.nextFloat(); }
        public double m_188500_() { return r.nextDouble(); }
        public double m_188583_() { return r.nextGaussian(); }
    }
}
