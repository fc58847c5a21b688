/*
 * Defines a harmful mob effect with no tick behaviour of its own; other code reads its stack cap
 * and 2400-tick duration.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

// 深渊印记状态效果。
public class AbyssMarkEffect extends MobEffect {

    /** 最大叠加层数。 */
    public static final int MAX_STACKS = 20;

    /** 默认持续时间（120 秒）。 */
    public static final int DURATION_TICKS = 2400;

    public AbyssMarkEffect() {
        super(MobEffectCategory.HARMFUL, 0x5A3490);
    }
}
