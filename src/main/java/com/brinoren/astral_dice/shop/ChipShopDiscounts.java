/*
 * Stores a chip shop discount on a living entity as an amount and an expiry game tick in
 * attachments, and derives prices from it. remaining reads the discount without consuming it,
 * grant keeps the larger amount and sets a fresh expiry, and effectivePrice subtracts the discount
 * down to a floor of 5.
 */
package com.brinoren.astral_dice.shop;

import com.brinoren.astral_dice.component.ModAttachments;

import net.minecraft.world.entity.LivingEntity;

/**
 * 芯片商店折扣：额度与到期时间存于 {@link LivingEntity} 的附件上；
 * 已过期/未设时 {@link #remaining} 返 0。
 */
public final class ChipShopDiscounts {

    private ChipShopDiscounts() {
    }

    /** 默认折扣额度。 */
    public static final int DISCOUNT = 5;
    /** 折后价下限。 */
    public static final int MIN_PRICE = 5;
    /** 折扣默认有效期（6000t = 5min）。 */
    public static final long DURATION_TICKS = 6000L;

    /** 当前折扣剩余额度；已过期/未设返 0。<b>纯读，不消耗</b>。 */
    public static int remaining(LivingEntity p) {
        if (p == null || p.level() == null) return 0;
        long until = ModAttachments.getChipDiscountUntil(p);
        // An expiry of zero or less means no discount was ever granted.
        if (until <= 0L) return 0;
        // Expiry is exclusive: granted at tick 1000 for 6000 ticks, the discount applies through
        // tick 6999 and reads 0 from tick 7000.
        if (p.level().getGameTime() >= until) return 0;
        return Math.max(0, ModAttachments.getChipDiscountAmount(p));
    }

    /**
     * 授予/刷新折扣：额度取 max(当前额度, amount)，到期时间设为 now+duration，避免覆盖更大的折扣。
     */
    public static void grant(LivingEntity p, int amount, long durationTicks) {
        if (p == null || p.level() == null) return;
        if (amount <= 0 || durationTicks <= 0L) return;
        int best = Math.max(remaining(p), amount);
        ModAttachments.setChipDiscountAmount(p, best);
        // The expiry is always reset to now plus the new duration, so a smaller grant still
        // extends the timer of a larger discount already running.
        ModAttachments.setChipDiscountUntil(p, p.level().getGameTime() + durationTicks);
    }

    /**
     * 折后价 = {@code max(MIN_PRICE, basePrice − discount)}，负折扣按 0 计。
     */
    public static int effectivePrice(int basePrice, int discount) {
        // With base 10 and discount 5 the result is 5; with base 8 it is max(5, 3) = 5. A base
        // price below 5 is also raised to 5.
        return Math.max(MIN_PRICE, basePrice - Math.max(0, discount));
    }

    /** 按实体当前折扣（{@link #remaining}）计算的折后价。 */
    public static int effectivePrice(LivingEntity p, int basePrice) {
        return effectivePrice(basePrice, remaining(p));
    }
}
