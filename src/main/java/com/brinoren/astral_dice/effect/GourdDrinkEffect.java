/*
 * Defines a beneficial effect that adds flat attack damage while active, exposing its duration and
 * bonus as constants.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

// 初春们的葫芦酒状态效果。
// 1 分钟持续时间，+3 攻击力。
public class GourdDrinkEffect extends MobEffect {

    /** 默认持续时间（1200 tick = 1 分钟）。 */
    public static final int DURATION_TICKS = 1200;

    /** 攻击力加成：+3 点。 */
    public static final double ATTACK_BONUS = 3.0;

    public GourdDrinkEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE0A63C);
        // The lambda ignores amp, so any amplifier adds exactly 3.0; ADD_VALUE applies before
        // multipliers, turning a base of 1 into 4.
        addAttributeModifier(Attributes.ATTACK_DAMAGE,
                Identifier.fromNamespaceAndPath("astral_dice", "gourd_drink_attack"),
                AttributeModifier.Operation.ADD_VALUE,
                amp -> ATTACK_BONUS);
    }
}
