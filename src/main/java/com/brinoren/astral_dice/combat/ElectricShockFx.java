package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.audio.SoundPlayback;
import com.brinoren.astral_dice.particle.LibraryParticleOptions;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Electric shock burst: a stack of bolt particles, a scatter of sparks and
 * a few crackle pops, plus a lightning-impact sound.
 */
public final class ElectricShockFx {

    /** Primary bolt particles. */
    private static final int BOLTS = 2;
    /** Fine sparks scattered along the strike. */
    private static final int SPARKS = 7;
    /** Extra crackle pops between bolt and sparks. */
    private static final int CRACKLES = 4;

    /** Electric cyan tint. */
    private static final int ELECTRIC_RGB = 0x9BE8FF;
    /** Near-white crackle tint. */
    private static final int CRACKLE_RGB = 0xE8FBFF;

    private static final float BOLT_SCALE = 1.7f;
    private static final float SPARK_SCALE = 0.9f;
    private static final float CRACKLE_SCALE = 0.7f;

    private static final float SOUND_VOLUME = 0.5f;
    /**
     * A pitch above 1 raises the sound, giving the short high crack.
     */
    private static final float SOUND_PITCH = 1.5f;

    private ElectricShockFx() {}

    /** Target's torso-ish impact point. */
    public static Vec3 victimCenter(LivingEntity victim) {
        // A null victim gives a null point, which sparksAt and shockSound treat as a no-op.
        if (victim == null) return null;
        // The point is half the bounding-box height above the feet. A 1.8-tall entity is hit 0.9
        // above its feet.
        return new Vec3(victim.getX(), victim.getY() + victim.getBbHeight() * 0.5, victim.getZ());
    }

    /** Emit the shock burst at {@code at}. Server-side caller. */
    public static void sparksAt(ServerLevel level, Vec3 at) {
        if (level == null || at == null) return;
        // The arguments after the position are count, x/y/z spread and speed. Spread and speed
        // grow from the tight bolts (0.18–0.22, 0.02) to the sparks (0.30, 0.08) and the crackles
        // (0.24, 0.12).
        level.sendParticles(
                new LibraryParticleOptions(57, BOLT_SCALE, ELECTRIC_RGB),
                at.x, at.y, at.z, BOLTS, 0.18, 0.22, 0.18, 0.02);
        level.sendParticles(
                new LibraryParticleOptions(111, SPARK_SCALE, ELECTRIC_RGB),
                at.x, at.y, at.z, SPARKS, 0.30, 0.30, 0.30, 0.08);
        level.sendParticles(
                new LibraryParticleOptions(100, CRACKLE_SCALE, CRACKLE_RGB),
                at.x, at.y, at.z, CRACKLES, 0.24, 0.24, 0.24, 0.12);
    }

    /** Short, high-pitched shock sound at the strike point. */
    public static void shockSound(ServerLevel level, Vec3 at) {
        if (level == null || at == null) return;
        SoundPlayback.playAt(level, at.x, at.y, at.z,
                SoundEvents.LIGHTNING_BOLT_IMPACT, SOUND_VOLUME, SOUND_PITCH);
    }
}
