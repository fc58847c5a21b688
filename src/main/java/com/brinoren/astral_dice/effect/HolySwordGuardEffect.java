/*
 * A beneficial mob effect with a fixed colour and no modifiers or tick behaviour of its own.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

// 圣剑：科塞尔普鲁斯 护佑状态效果。
public class HolySwordGuardEffect extends MobEffect {

    public HolySwordGuardEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xF2C14E);
    }
}
