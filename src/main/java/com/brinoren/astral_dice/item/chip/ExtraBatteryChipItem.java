/*
 * Halves a sign skill's active cooldown when the wearer has both dice and this chip equipped.
 * isEquipped makes both checks, and applySignActiveCooldownReduction returns the tick count either
 * reduced or unchanged.
 */
package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.item.CurioSlotUtil;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * 芯片：外接电池芯片。
 * <p>
 * 同时装备骰子时，使技能激活后的冷却时间减半（最少 1 刻）。
 */
public class ExtraBatteryChipItem extends BaseChipItem {
    public static final double COOLDOWN_MULTIPLIER = 0.5;

    public ExtraBatteryChipItem(Properties properties) {
        super(properties);
    }

    public static boolean isEquipped(LivingEntity player) {
        if (player == null) return false;
        if (!CurioSlotUtil.hasDiceEquipped(player)) return false;
        return CurioSlotUtil.hasAnyCurioMatching(player, stack -> stack.getItem() instanceof ExtraBatteryChipItem);
    }

    public static long applySignActiveCooldownReduction(Player player, long ticks) {
        // A count of 1 or less, including zero or a negative value, passes through unchanged.
        if (ticks <= 1) return ticks;
        if (!isEquipped(player)) return ticks;
        // The cast truncates and the clamp keeps the result at least 1. For example, 3 ticks gives
        // 1.5, which is cut to 1.
        return Math.max(1L, (long) (ticks * COOLDOWN_MULTIPLIER));
    }
}
