/*
 * Defines a beneficial effect that adds flat attack damage while active and exposes its duration
 * as a constant for callers.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

// 多萝西交际花状态效果：增加攻击力。
public class DorothySocialiteEffect extends MobEffect {

    /** 默认持续时间（1200 tick = 1 分钟）。 */
    public static final int DURATION_TICKS = 1200;

    /** 攻击力加成：+1 点。 */
    public static final double ATTACK_BONUS = 1.0;

    /**
     * The lambda returns ATTACK_BONUS for every amplifier, so both level 0 and level 4 add exactly
     * 1.0 to attack damage.
     */
    public DorothySocialiteEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFF7FA8);
        // 固定加成，与效果等级无关。
        addAttributeModifier(Attributes.ATTACK_DAMAGE,
                Identifier.fromNamespaceAndPath("astral_dice", "dorothy_socialite_attack"),
                AttributeModifier.Operation.ADD_VALUE,
                amp -> ATTACK_BONUS);
    }
}
