/*
 * A beneficial mob effect with a fixed colour and no modifiers or behaviour of its own.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class BerserkEffect extends MobEffect {
    public BerserkEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xCC2222);
    }
}
