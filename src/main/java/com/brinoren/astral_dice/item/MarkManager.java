package com.brinoren.astral_dice.item;

import com.brinoren.astral_dice.effect.ModEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * 标记（Mark）学派：印记等级存于 {@link ModEffects#MARKED} 的放大等级（等级 = 放大 + 1），
 * 每次施加 +1 并重置持续时间。
 */
public final class MarkManager {

    /** Highest mark level. */
    public static final int MAX_LEVEL = 20;
    /** Each application keeps the mark for 30 seconds. */
    public static final int DURATION_TICKS = 600;

    private MarkManager() {}

    /** Adds one mark level (capped at {@link #MAX_LEVEL}) and restarts the duration. */
    public static void apply(LivingEntity target) {
        if (target == null || target.level().isClientSide() || !target.isAlive()) return;
        int level = Math.min(MAX_LEVEL, getLevel(target) + 1);
        target.addEffect(new MobEffectInstance(ModEffects.MARKED, DURATION_TICKS, level - 1, false, true, true));
    }

    /** 0 when unmarked. */
    public static int getLevel(LivingEntity target) {
        if (target == null) return 0;
        MobEffectInstance mark = target.getEffect(ModEffects.MARKED);
        return mark == null ? 0 : Math.min(MAX_LEVEL, mark.getAmplifier() + 1);
    }
}
