package com.brinoren.astral_dice.combat;

/**
 * 内部法术伤害加成（与 starengine 公开的同名接口区分，由 {@link CombatApiAdapters} 适配）。
 */
public interface SpellDamageModifier {
    /** Only active modifiers change the bonus and get the hit callback. */
    boolean isActive(SpellDamageContext ctx);

    /** Returns the new bonus, given the bonus accumulated so far. */
    double apply(SpellDamageContext ctx, double bonus);

    /** Called after the bonus is final, with that final bonus. */
    void onHit(SpellDamageContext ctx, double bonus);
}
