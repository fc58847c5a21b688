/*
 * Fixes a beneficial category and a display colour, the only state this effect carries.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

// 骰子祝福效果占位，本类不含逻辑。
public class DiceBlessingEffect extends MobEffect {
    public DiceBlessingEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFFD700);
    }
}
