/*
 * Defines a beneficial mob effect that carries only a category and colour, with no modifiers or
 * behaviour of its own.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

// 阿兰娜铁之处女状态效果。
public class AlanaIronMaidenEffect extends MobEffect {

    public AlanaIronMaidenEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xB0BEC5);
    }
}
