/*
 * A beneficial marker effect with no modifiers; the bonus it enables is withheld while its holder
 * is also concealed.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * 侦查加成（InvestigationBonusEffect）状态效果。
 * <p>
 * 配合 {@link ConcealmentEffect#revealedMarkDamage} 实现"被侦查目标被攻击时的加成"被动。
 */
public class InvestigationBonusEffect extends MobEffect {
    public InvestigationBonusEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x9370DB);
    }
}
