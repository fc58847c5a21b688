/*
 * Defines a beneficial effect that multiplies movement speed while active, plus a null-tolerant
 * check for whether a player holds it.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

// 汉娜飘浮版十美元状态效果。
public class HannaFloatEffect extends MobEffect {

    /** 默认持续时间（1200 tick = 60 秒）。 */
    public static final int DURATION_TICKS = 1200;

    /**
     * The 0.2 amount scales with level: amplifier 0 multiplies total speed by 1.2, and amplifier 1
     * by 1.4.
     */
    public HannaFloatEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x9B7EDE);
        // 移动速度 +20%。
        addAttributeModifier(Attributes.MOVEMENT_SPEED,
                Identifier.fromNamespaceAndPath("astral_dice", "hanna_float_speed"),
                0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    // 判断玩家是否处于汉娜飘浮版状态。
    public static boolean has(Player player) {
        // A null player counts as not having the effect instead of throwing.
        return player != null && player.hasEffect(ModEffects.HANNA_FLOAT);
    }
}
