/*
 * A beneficial mob effect that takes its colour from the constructor argument and defines no
 * modifiers or behaviour.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

// 切割者就绪状态效果。
public class CutterReadyEffect extends MobEffect {

    public CutterReadyEffect(int color) {
        super(MobEffectCategory.BENEFICIAL, color);
    }
}
