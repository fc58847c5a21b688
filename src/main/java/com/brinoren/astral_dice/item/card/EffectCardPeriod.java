package com.brinoren.astral_dice.item.card;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.item.sign.SignActiveLockMachine;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The effect-card round of a player: whether an effect card was played since the round began.
 * A sign lock with a grace period (Komachi) is kept alive by a play in its round; a new round
 * ends such a lock.
 */
public final class EffectCardPeriod {

    private EffectCardPeriod() {
    }

    /** Records that the player played an effect card in the current round. */
    static void recordPlay(Player player) {
        if (player == null || player.level().isClientSide()) return;
        // Only a held sign lock cares about plays; the flag is cleared when the lock ends.
        if (!SignActiveLockMachine.getSignActiveLockSignId(player).isEmpty()) {
            ModAttachments.setSignActiveLockPlayed(player, true);
        }
    }

    /**
     * Ends the current round without starting the round-reset hooks; the caller handles the
     * lock itself.
     */
    public static void forceResetRound(Player player) {
        if (player == null || player.level().isClientSide()) return;
        ModAttachments.setSignActiveLockPlayed(player, false);
    }

    /**
     * Living Page mark-cycle bonus: the caster's effect-card round starts over, which also ends a
     * round-bound sign lock and starts its cooldown.
     */
    public static void grantLivingPageCycleBonus(ServerPlayer player) {
        if (player == null) return;
        forceResetRound(player);
        SignActiveLockMachine.onEffectCardRoundReset(player);
    }
}
