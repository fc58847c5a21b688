/*
 * A beneficial mob effect with no behaviour; MAX_STACKS is a published cap that nothing in this
 * class enforces.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

// 多萝西温暖状态效果，最多 5 层。
public class DorothyWarmthEffect extends MobEffect {

    /** 最大叠加层数。 */
    public static final int MAX_STACKS = 5;

    public DorothyWarmthEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFFB74D);
    }
}
