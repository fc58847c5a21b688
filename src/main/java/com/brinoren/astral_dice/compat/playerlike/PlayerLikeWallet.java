package com.brinoren.astral_dice.compat.playerlike;

import net.minecraft.world.entity.LivingEntity;

/**
 * Minimal currency wallet for player-like holders (players, NPCs, etc.).
 */
public interface PlayerLikeWallet {

    /** @return whether this wallet action is available right now */
    boolean isAvailable();

    /**
     * Availability for {@code holder}. Defaults to {@link #isAvailable()}.
     */
    default boolean isAvailable(LivingEntity holder) {
        // Override this when availability depends on the holder. Otherwise every holder gets the
        // same answer.
        return isAvailable();
    }

    /** @return coin units held by {@code holder}, or {@code 0} */
    long balance(LivingEntity holder);

    /** Subtracts {@code amount} from {@code holder}'s balance; returns whether it succeeded. */
    boolean withdraw(LivingEntity holder, int amount);

    /**
     * Adds {@code amount} to {@code holder}'s balance. Defaults to returning
     * {@code false} for payers that do not support deposits.
     */
    default boolean deposit(LivingEntity holder, int amount) {
        // A default wallet never changes the balance on deposit. Callers must check the result
        // instead of assuming the coins arrived.
        return false;
    }
}
