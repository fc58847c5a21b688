/*
 * A beneficial mob effect with a fixed colour and no modifiers or tick behaviour of its own.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

// 墨影叠加状态效果。
public class InkShadowStackEffect extends MobEffect {

    public InkShadowStackEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x5A2E8A);
    }
}
