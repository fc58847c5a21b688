/*
 * A beneficial mob effect whose colour is chosen by the caller, with no behaviour of its own.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

// 反击状态效果。
public class CounterEffect extends MobEffect {

    public CounterEffect(int color) {
        super(MobEffectCategory.BENEFICIAL, color);
    }
}
