/*
 * Puts a single-level mark on a living entity and tests for it; applyMark does nothing on the
 * client, while has only reads the effect and so works on either side.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

// 绚乱（Kangel）粉丝标记：被标记者成为粉丝，其攻击对扇子持有者减弱。
public class KangelFanEffect extends MobEffect {

    /** 30 seconds at 20 ticks per second; marking again restarts it. */
    public static final int MARK_DURATION_TICKS = 600;

    public KangelFanEffect() {
        super(MobEffectCategory.HARMFUL, 0xFF80AB);
    }

    public static void applyMark(LivingEntity target) {
        if (target == null || target.level().isClientSide()) return;
        // Amplifier 0 is the only level; the flags make it non-ambient with visible particles and
        // an icon.
        target.addEffect(new MobEffectInstance(ModEffects.KANGEL_FAN, MARK_DURATION_TICKS, 0, false, true, true));
    }

    public static boolean has(LivingEntity entity) {
        return entity != null && entity.hasEffect(ModEffects.KANGEL_FAN);
    }
}
