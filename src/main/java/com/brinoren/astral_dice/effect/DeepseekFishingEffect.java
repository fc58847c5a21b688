/*
 * A beneficial mob effect with a fixed colour and no modifiers or tick behaviour of its own.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

// Deepseek 钓鱼状态效果。
public class DeepseekFishingEffect extends MobEffect {

    public DeepseekFishingEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x4FC3F7);
    }
}
