/*
 * Rolls a D6 that favours high faces and hurts the holder when the roll is a 1, using unreducible
 * damage on the server only.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.damage.ModDamageTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * 赤红骰子：偏向高点数的加权 D6，掷出 1 点时反伤持有者。
 */
public final class CrimsonDiceHandler {

    /** Unreducible damage to the holder on a 1. */
    public static final float SELF_DAMAGE = 2.0F;
    /** Face n has weight n. */
    private static final int[] WEIGHTS = {1, 2, 3, 4, 5, 6};

    private CrimsonDiceHandler() {}

    public static int rollWeightedHighFaceD6() {
        // The weights add up to 21, so face 6 comes up with chance 6/21 and face 1 with 1/21; a
        // random pick of 0 falls on face 1.
        return WeirdDiceHandler.weightedFace(WEIGHTS);
    }

    public static void applySelfDamageIfOne(LivingEntity holder, int roll) {
        if (roll != 1 || holder == null || !holder.isAlive()) return;
        // On the client the level is not a ServerLevel, so no damage is dealt there.
        if (!(holder.level() instanceof ServerLevel level)) return;
        holder.hurt(ModDamageTypes.unreducibleDamage(level, holder), SELF_DAMAGE);
    }
}
