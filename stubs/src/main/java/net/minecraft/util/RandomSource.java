// Stand-in for Minecraft's RandomSource (not served here): a seedable java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return new Simple(new Random()); }

    static RandomSource create(long seed) { return new Simple(new Random(seed)); }

    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();

    /**
     * When origin is not below bound, this stub returns origin, so nextInt(5, 5) gives 5;
     * Minecraft's RandomSource throws IllegalArgumentException instead.
     */
    default int nextInt(int origin, int bound) { return origin >= bound ? origin : origin + nextInt(bound - origin); }

    default int nextIntBetweenInclusive(int min, int max) { return nextInt(max - min + 1) + min; }

    default double triangle(double mean, double spread) { return mean + spread * (nextDouble() - nextDouble()); }

    default RandomSource fork() { return create(nextLong()); }

    final class Simple implements RandomSource {
        private final Random random;

        Simple(Random random) { this.random = random; }

        @Override public void setSeed(long seed) { random.setSeed(seed); }
        @Override public int nextInt() { return random.nextInt(); }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
    }
}
