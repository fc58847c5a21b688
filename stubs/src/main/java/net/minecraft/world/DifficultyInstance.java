// Stand-in for Minecraft's DifficultyInstance (not served here): the local difficulty, computed as Minecraft does.
package net.minecraft.world;

import net.minecraft.util.Mth;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    /** Stand-in convenience: normal difficulty on a fresh level. */
    public DifficultyInstance() { this(Difficulty.NORMAL, 0L, 0L, 0.0F); }

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    public Difficulty getDifficulty() { return base; }

    public float getEffectiveDifficulty() { return effectiveDifficulty; }

    public boolean isHard() { return effectiveDifficulty >= Difficulty.HARD.ordinal(); }

    public boolean isHarderThan(float f) { return effectiveDifficulty > f; }

    public float getSpecialMultiplier() {
        return effectiveDifficulty < 2.0F ? 0.0F : effectiveDifficulty > 4.0F ? 1.0F : (effectiveDifficulty - 2.0F) / 2.0F;
    }

    private static float calculate(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        if (base == Difficulty.PEACEFUL) return 0.0F;
        boolean hard = base == Difficulty.HARD;
        float f = 0.75F;
        float g = Mth.clamp(((float) levelTime + -72000.0F) / 1440000.0F, 0.0F, 1.0F) * 0.25F;
        f += g;
        float h = 0.0F;
        h += Mth.clamp((float) chunkInhabitedTime / 3600000.0F, 0.0F, 1.0F) * (hard ? 1.0F : 0.75F);
        h += Mth.clamp(moonBrightness * 0.25F, 0.0F, g);
        if (base == Difficulty.EASY) h *= 0.5F;
        f += h;
        return (float) base.getId() * f;
    }
}
