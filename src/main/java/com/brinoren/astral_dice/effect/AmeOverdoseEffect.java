/*
 * Defines a beneficial effect that raises movement speed while active, plus a null-tolerant check
 * for whether a player has it.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

// 加量版十美元状态效果。
public class AmeOverdoseEffect extends MobEffect {

    /** 持续时间：1200 tick。 */
    public static final int DURATION_TICKS = 1200;

    /** 移动速度 +20%。 */
    public static final double MOVEMENT_SPEED_BONUS = 0.2;

    public AmeOverdoseEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xD81B60);
        // The 0.2 amount scales with level: at amplifier 0 total speed is multiplied by 1.2, so a
        // base of 0.1 becomes 0.12, and amplifier 1 multiplies by 1.4.
        addAttributeModifier(Attributes.MOVEMENT_SPEED,
                Identifier.fromNamespaceAndPath("astral_dice", "ame_overdose_speed"),
                MOVEMENT_SPEED_BONUS, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    // 判断玩家是否处于加量版状态。
    public static boolean has(Player player) {
        return player != null && player.hasEffect(ModEffects.AME_OVERDOSE);
    }
}
