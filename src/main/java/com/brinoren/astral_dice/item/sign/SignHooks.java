package com.brinoren.astral_dice.item.sign;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Opt-in event-driven hooks for {@link BaseSignItem}. Dispatchers in
 * {@link SignHookDispatcher} fan an event out to every equipped sign that
 * implements the corresponding interface.
 */
public final class SignHooks {

    private SignHooks() {}

    /**
     * Blessing-triggered hook.
     */
    public interface BlessingTriggered {
        /**
         * Shares handleBlessingTriggered(Player) with SplashBlessingTrigger but returns void, so a
         * class implements only one; fireBlessingTriggered fires both kinds.
         */
        void handleBlessingTriggered(Player player);
    }

    /** Dice-blessing-ended hook. */
    public interface BlessingEnded {
        void handleDiceBlessingEnded(Player player);
    }

    /**
     * Fired when the player attacks a broken target.
     */
    public interface BrokenTargetAttack {
        void handleAttackBrokenTarget(Player player, LivingEntity target);
    }

    /**
     * Dice-blessing-triggered hook.
     */
    public interface BiteBlessingTrigger {
        /**
         * Fired by fireDiceBlessingTriggered, not by fireBlessingTriggered.
         */
        void handleDiceBlessingTriggered(Player player);
    }

    /**
     * Blessing-triggered hook that reports whether splash mode was armed.
     */
    public interface SplashBlessingTrigger {
        /**
         * Returns {@code true} when this sign armed splash mode.
         */
        boolean handleBlessingTriggered(Player player);
    }

    /**
     * Dice-judgment hook, dispatched via
     * {@link SignHookDispatcher#fireDiceJudgmentRoll}.
     */
    public interface DiceJudgmentRoll {
        /**
         * The dispatcher ignores the returned string. DiceRollResult has the same signature
         * returning void, so a class implements only one of the two.
         */
        String handleDiceRollResult(Player player, int diceRoll);
    }

    /**
     * Passive dice-outcome hook, dispatched via
     * {@link SignHookDispatcher#fireDiceRollResult}.
     */
    public interface DiceRollResult {
        void handleDiceRollResult(Player player, int diceRoll);
    }

    /**
     * On-dodge hook.
     */
    public interface DodgeCounter {
        void handleDodgeCounter(Player player, LivingEntity attacker);
    }

    /**
     * Dragon-roar hook.
     */
    public interface DragonRoar {
        void handleDragonRoar(Player player, LivingEntity victim);
    }

    /**
     * Splash-grant cost hook.
     */
    public interface SplashCost {
        void handleSplashCost(Player player);
    }
}
