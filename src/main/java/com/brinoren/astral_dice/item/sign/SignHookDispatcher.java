package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.combat.DiceCombatEvents;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * Fans event hooks out to every {@link BaseSignItem} the player has in a
 * Curios slot, server side only, in {@link #SIGN_PRIORITY} order.
 */
public final class SignHookDispatcher {

    private SignHookDispatcher() {}

    /**
     * Dispatch order by registry id. Signs not listed run after the listed
     * ones, in curio-layout order.
     */
    private static final List<String> SIGN_PRIORITY = List.of(
        "astral_dice:fen_sign",
        "astral_dice:nancy_lu_sign",
        "astral_dice:mamushi_sign");

    private static int priorityOf(BaseSignItem sign) {
        int index = SIGN_PRIORITY.indexOf(
            BuiltInRegistries.ITEM.getKey(sign).toString());
        // Unlisted signs get the list size (3), one past the last index, so they sort after
        // mamushi_sign at 2.
        return index < 0 ? SIGN_PRIORITY.size() : index;
    }

    private static void forEachSign(Player player, Consumer<BaseSignItem> action) {
        if (player == null || player.level().isClientSide()) {
            return;
        }
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            List<SlotResult> results =
                    handler.findCurios(s -> s.getItem() instanceof BaseSignItem);
            // One entry per slot, so a sign worn in two slots appears twice and its hooks run
            // twice.
            List<BaseSignItem> signs = new ArrayList<>(results.size());
            for (SlotResult result : results) {
                // Repeats the filter's check to get the typed variable.
                if (result.stack().getItem() instanceof BaseSignItem sign) {
                    signs.add(sign);
                }
            }
            // List.sort is stable, so signs with equal priority, including all unlisted ones, keep
            // curio-layout order.
            signs.sort(Comparator.comparingInt(SignHookDispatcher::priorityOf));
            for (BaseSignItem sign : signs) {
                action.accept(sign);
            }
        });
    }

    /** Kill hook: forwards the kill to every equipped sign. */
    public static void fireKillHooks(Player killer, LivingEntity killed) {
        forEachSign(killer, s -> s.onKill(killer, killed));
    }

    /** Hurt hook: only fires for hostile attacks on the player. */
    public static void fireHurtHooks(Player player, DamageSource source, float damage) {
        // The side check is repeated here so isHostileAttack is never reached on the client or
        // with a null player. Non-hostile damage fires no hooks.
        if (player == null || player.level().isClientSide()) return;
        if (!DiceCombatEvents.isHostileAttack(player, source)) return;
        forEachSign(player, s -> s.onHurt(player, source, damage));
    }

    /**
     * Blessing-triggered hook. Returns {@code true} when any
     * {@link SignHooks.SplashBlessingTrigger} reported splash mode armed.
     */
    public static boolean fireBlessingTriggered(Player player) {
        // A one-element array, because the lambda can only capture an effectively final local.
        final boolean[] splashArmed = {false};
        forEachSign(player, s -> {
            if (s instanceof SignHooks.BlessingTriggered bt) {
                bt.handleBlessingTriggered(player);
            }
            if (s instanceof SignHooks.SplashBlessingTrigger sbt) {
                // |= still calls every splash sign after one has armed. This interface and
                // BlessingTriggered declare the same method with different return types, so one
                // class cannot implement both.
                splashArmed[0] |= sbt.handleBlessingTriggered(player);
            }
        });
        // False when nothing runs: null player, client side, no Curios inventory or no splash
        // sign.
        return splashArmed[0];
    }

    /** Dice-blessing-triggered hook for {@link SignHooks.BiteBlessingTrigger} signs. */
    public static void fireDiceBlessingTriggered(Player player) {
        forEachSign(player, s -> {
            if (s instanceof SignHooks.BiteBlessingTrigger bt) {
                bt.handleDiceBlessingTriggered(player);
            }
        });
    }

    /** Dice-blessing-ended hook. */
    public static void fireDiceBlessingEnded(Player player) {
        forEachSign(player, s -> {
            if (s instanceof SignHooks.BlessingEnded be) {
                be.handleDiceBlessingEnded(player);
            }
        });
    }

    /** Hook for the player attacking a broken target. */
    public static void fireAttackBrokenTarget(Player player, LivingEntity target) {
        forEachSign(player, s -> {
            if (s instanceof SignHooks.BrokenTargetAttack bta) {
                bta.handleAttackBrokenTarget(player, target);
            }
        });
    }

    /**
     * Dice-judgment hook. The handlers' return values are ignored here.
     */
    public static void fireDiceJudgmentRoll(Player player, int diceRoll) {
        forEachSign(player, s -> {
            // DiceJudgmentRoll and DiceRollResult share a method signature with different return
            // types, so a sign implements at most one of them.
            if (s instanceof SignHooks.DiceJudgmentRoll djr) {
                djr.handleDiceRollResult(player, diceRoll);
            }
        });
    }

    /**
     * Passive dice-outcome hook.
     */
    public static void fireDiceRollResult(Player player, int diceRoll) {
        forEachSign(player, s -> {
            if (s instanceof SignHooks.DiceRollResult drr) {
                drr.handleDiceRollResult(player, diceRoll);
            }
        });
    }

    /**
     * On-dodge hook.
     */
    public static void fireDodgeCounter(Player player, LivingEntity attacker) {
        forEachSign(player, s -> {
            if (s instanceof SignHooks.DodgeCounter dc) {
                dc.handleDodgeCounter(player, attacker);
            }
        });
    }

    /** Dragon-roar hook. */
    public static void fireDragonRoar(Player player, LivingEntity victim) {
        forEachSign(player, s -> {
            if (s instanceof SignHooks.DragonRoar dr) {
                dr.handleDragonRoar(player, victim);
            }
        });
    }

    /** Splash-cost hook. */
    public static void fireSplashCost(Player player) {
        forEachSign(player, s -> {
            if (s instanceof SignHooks.SplashCost sc) {
                sc.handleSplashCost(player);
            }
        });
    }
}
