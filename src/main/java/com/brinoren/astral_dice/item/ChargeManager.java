package com.brinoren.astral_dice.item;

import com.brinoren.astral_dice.effect.ChargeEffect;
import com.brinoren.astral_dice.item.chip.ExtraBatteryChipItem;
import com.brinoren.astral_dice.item.chip.InfiniteGridChipItem;

import net.minecraft.world.entity.player.Player;

/**
 * 蓄力（Charge）层数与技能冷却：层数存于 {@link ChargeEffect}，经此处获得的层数会通知无限领域芯片。
 */
public final class ChargeManager {

    private ChargeManager() {}

    public static int getStacks(Player player) {
        return player == null ? 0 : ChargeEffect.getStacks(player);
    }

    /** Adds stacks; the stacks actually gained are reported to the Infinite Grid chip. */
    public static void addStacks(Player player, int amount) {
        if (player == null || amount <= 0 || player.level().isClientSide()) return;
        int before = ChargeEffect.getStacks(player);
        ChargeEffect.addStacks(player, amount);
        int gained = ChargeEffect.getStacks(player) - before;
        // At the cap nothing is gained, so nothing is broadcast either.
        if (gained > 0) InfiniteGridChipItem.onChargeGained(player, gained);
    }

    /** Sign active cooldown without the Extra Battery reduction. */
    public static long signCooldownTicksBase(Player player, int baseTicks) {
        return Math.max(0L, baseTicks);
    }

    /** Sign active cooldown with the Extra Battery halving when dice and battery are worn. */
    public static long signCooldownTicks(Player player, int baseTicks) {
        return ExtraBatteryChipItem.applySignActiveCooldownReduction(player,
                signCooldownTicksBase(player, baseTicks));
    }
}
