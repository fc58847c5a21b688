package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

// 初春们的葫芦酒状态效果。
// 1 分钟持续时间，+3 攻击力。
public class GourdDrinkEffect extends MobEffect {

    /** 默认持续时间（1200 tick = 1 分钟）。 */
    public static final int DURATION_TICKS = 1200;

    /** 攻击力加成：+3 点。 */
    public static final double ATTACK_BONUS = 3.0;

    /**
     * The constructor attaches no modifier; ATTACK_BONUS is only a declared constant.
     */
    public GourdDrinkEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE0A63C);
    }
}
