/*
 * Decides whether a damage hit counts as spell damage and works out the bonus that registered
 * spell modifiers add to it. It also supplies a flat bonus for effect cards from the caster's worn
 * dice. Matchers and modifiers sit in copy-on-write lists and run in registration order. A
 * RuntimeException from any of them is logged at debug level and that callback is passed over.
 */
package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.damage.ModDamageTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 法术伤害：哪些伤害算法术（卡牌法术伤害类型 + 外部匹配器），命中时的外部加成，以及效果牌的施法者加成。
 */
public final class SpellDamageRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger(SpellDamageRegistry.class);

    /** Internal form of the public spell damage matcher. */
    @FunctionalInterface
    public interface SpellDamageMatcher {
        boolean matches(DamageSource source, Entity directEntity);
    }

    private static final List<SpellDamageMatcher> MATCHERS = new CopyOnWriteArrayList<>();
    private static final List<SpellDamageModifier> MODIFIERS = new CopyOnWriteArrayList<>();

    private SpellDamageRegistry() {}

    public static void registerMatcher(SpellDamageMatcher matcher) {
        if (matcher != null) MATCHERS.add(matcher);
    }

    public static void registerModifier(SpellDamageModifier modifier) {
        if (modifier != null) MODIFIERS.add(modifier);
    }

    /** Flat bonus on the caster's damage effect cards: the star level of the worn dice. */
    public static int effectCardDamageBonus(ServerPlayer caster) {
        if (caster == null) return 0;
        ItemStack dice = DiceCombatEvents.equippedDice(caster);
        // No dice gives 0, and a negative star level also gives 0. A star-3 dice gives +3.
        return dice.isEmpty() ? 0 : Math.max(0, DiceCombatEvents.enhancementOf(dice).starLevel());
    }

    /** Living Page impact damage before the impact's own floor of 1. */
    public static int livingPageImpactDamage(ServerPlayer caster) {
        // For a null caster, or one without dice, this is BASE_DAMAGE alone.
        return LivingPageImpact.BASE_DAMAGE + effectCardDamageBonus(caster);
    }

    /** Card spell damage, or anything a registered matcher claims. */
    static boolean isSpell(DamageSource source, Entity directEntity) {
        // The card spell type is checked first, so matchers run only for other damage. The first
        // matcher that answers true ends the search.
        if (source.is(ModDamageTypes.CARD_SPELL)) return true;
        for (SpellDamageMatcher matcher : MATCHERS) {
            try {
                if (matcher.matches(source, directEntity)) return true;
            } catch (RuntimeException e) {
                LOGGER.debug("SpellDamageRegistry: matcher threw, ignoring it", e);
            }
        }
        return false;
    }

    /** Runs the active modifiers in order and returns the final bonus; onHit gets that bonus. */
    static double applyModifiers(SpellDamageContext ctx) {
        // Active modifiers are collected so that every onHit runs after all apply calls, and each
        // receives the same final bonus.
        List<SpellDamageModifier> active = new ArrayList<>();
        double bonus = 0.0;
        for (SpellDamageModifier modifier : MODIFIERS) {
            try {
                if (!modifier.isActive(ctx)) continue;
                bonus = modifier.apply(ctx, bonus);
                // A modifier is added only after apply returns, so one whose isActive or apply
                // throws neither changes the bonus nor gets called back.
                active.add(modifier);
            } catch (RuntimeException e) {
                LOGGER.debug("SpellDamageRegistry: modifier threw, skipped", e);
            }
        }
        for (SpellDamageModifier modifier : active) {
            try {
                // A failing onHit is logged and the rest still run; the returned bonus is not
                // affected.
                modifier.onHit(ctx, bonus);
            } catch (RuntimeException e) {
                LOGGER.debug("SpellDamageRegistry: onHit threw", e);
            }
        }
        return bonus;
    }
}
