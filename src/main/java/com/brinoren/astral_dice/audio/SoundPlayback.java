package com.brinoren.astral_dice.audio;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/**
 * Plays mod sounds on the server: at a position for everyone nearby, or to one player only.
 */
public final class SoundPlayback {

    private SoundPlayback() {
    }

    /** Full volume, normal pitch, heard by every player in range. */
    public static void playAt(Level level, double x, double y, double z, SoundEvent sound) {
        playAt(level, x, y, z, sound, 1.0F, 1.0F);
    }

    public static void playAt(Level level, double x, double y, double z, SoundEvent sound, float volume, float pitch) {
        // A null player sends the sound to everyone, including the player who caused it.
        if (level == null || sound == null) return;
        level.playSound(null, x, y, z, sound, SoundSource.PLAYERS, volume, pitch);
    }

    /** Heard only by this player, at the player's position. */
    public static void playTo(ServerPlayer player, SoundEvent sound) {
        if (player == null || sound == null) return;
        player.playNotifySound(sound, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
