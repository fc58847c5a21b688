package com.brinoren.astral_dice.effect;

import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

// 不朽之药状态效果。
// 2 分钟持续时间，+4 攻击力，拾取回复 6 生命，速度 II。
public class ImmortalBrewEffect extends MobEffect {

    /** 默认持续时间（2400 tick = 2 分钟）。 */
    public static final int DURATION_TICKS = 2400;

    /** 攻击力加成：+4 点。 */
    public static final double ATTACK_BONUS = 4.0;

    /** 拾取时回复的生命值。 */
    public static final float PICKUP_HEAL = 6.0f;

    /** 速度等级（0-indexed，1 = 速度 II）。 */
    public static final int SPEED_AMPLIFIER = 1;

    public ImmortalBrewEffect() {
        // 2400 ticks at 20 per second is two minutes.
        super(MobEffectCategory.BENEFICIAL, 0xC9A227);
        addAttributeModifier(Attributes.ATTACK_DAMAGE,
                Identifier.fromNamespaceAndPath("astral_dice", "immortal_brew_attack"),
                AttributeModifier.Operation.ADD_VALUE,
                amp -> ATTACK_BONUS);
    }
}
