/*
 * A beneficial mob effect with a fixed colour and no modifiers or behaviour of its own.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class HealingEffect extends MobEffect {
    public HealingEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFF69B4);
    }
}
