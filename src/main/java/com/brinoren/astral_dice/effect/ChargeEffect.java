package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

// 充能状态效果。
//
// 层数 = amplifier + 1，时长 -1（无限）；0 层 = 无效果。
public class ChargeEffect extends MobEffect {

    public static final int DURATION_TICKS = -1;
    /** Stacks never go above this. */
    public static final int MAX_STACKS = 99;

    public ChargeEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFFEB3B);
    }

    /** Stacks held; a null entity or an absent effect gives 0. */
    public static int getStacks(LivingEntity entity) {
        if (entity == null) return 0;
        MobEffectInstance inst = entity.getEffect(ModEffects.CHARGE);
        return inst != null ? inst.getAmplifier() + 1 : 0;
    }

    /**
     * Adds stacks directly, clamped to 0..MAX_STACKS. No charge-gain hook runs here, so callers
     * that must not trigger chips (such as the Infinite Grid broadcast) use this.
     */
    public static void addStacks(LivingEntity entity, int amount) {
        if (entity == null || amount == 0 || entity.level().isClientSide()) return;
        int cur = getStacks(entity);
        int next = Math.max(0, Math.min(MAX_STACKS, cur + amount));
        if (next == cur) return;
        entity.removeEffect(ModEffects.CHARGE);
        if (next > 0) {
            entity.addEffect(new MobEffectInstance(ModEffects.CHARGE, DURATION_TICKS, next - 1, false, false, true));
        }
    }
}
