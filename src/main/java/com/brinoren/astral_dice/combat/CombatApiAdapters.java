/*
 * Wraps each public starengine combat callback in the internal interface that DiceCombatModifiers,
 * DiceCombatEvents or SpellDamageRegistry accepts, then registers the wrapper there. The attack,
 * defense and extra-damage wrappers turn the internal DiceCombatContext into a DiceBattleView on
 * every call. The spell wrappers build a SpellDamageView per call. The victim-damage,
 * combat-factor and matcher wrappers pass their arguments through unchanged. No state is kept
 * here; how registrations are stored and ordered is up to the target registries.
 */
package com.brinoren.astral_dice.combat;

import com.brinoren.starengine.api.astral.combat.DiceBattleView;
import com.brinoren.starengine.api.astral.combat.DiceCombatFactor;
import com.brinoren.starengine.api.astral.combat.ExtraDamageModifier;
import com.brinoren.starengine.api.astral.combat.SpellDamageMatcher;
import com.brinoren.starengine.api.astral.combat.SpellDamageView;
import com.brinoren.starengine.api.astral.combat.VictimDamageModifier;

/**
 * starengine 公开战斗加成 API 的适配层。
 *
 * <p>把内部的 {@link DiceCombatContext}、{@link SpellDamageContext} 转成外部可读的 View 后再注册。</p>
 */
public final class CombatApiAdapters {
    private CombatApiAdapters() {}

    /**
     * The view is rebuilt on every invocation, so the external modifier sees the context's current
     * fields; its return value goes back as the new attack power.
     */
    public static void registerAttackModifier(com.brinoren.starengine.api.astral.combat.AttackPowerModifier modifier) {
        DiceCombatModifiers.registerAttackModifier((ctx, attackPower) ->
                modifier.apply(view(ctx), attackPower));
    }

    public static void registerDefenseModifier(com.brinoren.starengine.api.astral.combat.DefensePowerModifier modifier) {
        DiceCombatModifiers.registerDefenseModifier((ctx, defensePower) ->
                modifier.apply(view(ctx), defensePower));
    }

    public static void registerExtraDamageModifier(ExtraDamageModifier modifier) {
        DiceCombatModifiers.registerExtraDamageModifier(ctx -> modifier.extraDamage(view(ctx)));
    }

    public static void registerVictimDamageModifier(VictimDamageModifier modifier) {
        DiceCombatModifiers.registerVictimDamageModifier((victim, source) ->
                modifier.multiplier(victim, source));
    }

    /**
     * Arguments pass through as they are; the lambda only adapts the public interface to the one
     * DiceCombatEvents takes.
     */
    public static void registerDiceCombatFactor(DiceCombatFactor factor) {
        DiceCombatEvents.registerDiceCombatFactor((attacker, target, damage) ->
                factor.modify(attacker, target, damage));
    }

    public static void registerSpellDamageMatcher(SpellDamageMatcher matcher) {
        SpellDamageRegistry.registerMatcher((source, direct) -> matcher.matches(source, direct));
    }

    public static void registerSpellDamageModifier(com.brinoren.starengine.api.astral.combat.SpellDamageModifier modifier) {
        // The anonymous adapter builds a fresh SpellDamageView in each of its three callbacks and
        // delegates to the public modifier, returning its result where the method has one.
        SpellDamageRegistry.registerModifier(new com.brinoren.astral_dice.combat.SpellDamageModifier() {
            @Override
            public boolean isActive(SpellDamageContext ctx) {
                return modifier.isActive(spellView(ctx));
            }

            @Override
            public double apply(SpellDamageContext ctx, double bonus) {
                return modifier.apply(spellView(ctx), bonus);
            }

            @Override
            public void onHit(SpellDamageContext ctx, double bonus) {
                modifier.onHit(spellView(ctx), bonus);
            }
        });
    }

    private static DiceBattleView view(DiceCombatContext ctx) {
        // A null enhancement becomes star level 0, so the view always gets an int here.
        int starLevel = ctx.enhancement == null ? 0 : ctx.enhancement.starLevel();
        return new DiceBattleView(ctx.attacker, ctx.target, ctx.baseDice, ctx.diceStack,
                starLevel, ctx.triggeredBlessing, ctx.misakiBurst, ctx.misakiStar,
                ctx.misakiStacks);
    }

    private static SpellDamageView spellView(SpellDamageContext ctx) {
        return new SpellDamageView(ctx.attacker, ctx.target, ctx.source, ctx.directEntity);
    }
}
