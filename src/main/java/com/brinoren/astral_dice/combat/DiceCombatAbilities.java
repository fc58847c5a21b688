package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.event.CrimsonDiceHandler;
import com.brinoren.astral_dice.event.WeirdDiceHandler;
import com.brinoren.astral_dice.item.ModItems;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry that lets other mods override the per-roll mechanic applied to
 * a die in a head-to-head dice duel.
 *
 * <p>The default behaviour is the supplied default roll. Some dice change
 * it: the Weird Dice rolls a weighted 6-sided die, the Crimson Dice rolls
 * a weighted 6-sided die and may damage the holder on a 1. Other mods can
 * add their own and have it picked up inside every dice duel that uses
 * that die.
 */
public final class DiceCombatAbilities {

    /**
     * Failures from matchers and abilities are logged at debug level and never propagated.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DiceCombatAbilities.class);

    private DiceCombatAbilities() {
    }

    /**
     * Everything a custom roll ability needs to make its decision and to
     * apply any side effects for the roll.
     *
     * <p>{@code holder} is the roller, {@code die} the die item it rolls with,
     * {@code opponent} the other side of the duel, {@code attackerSide} whether
     * this roll belongs to the attacker side, {@code sides} the die's sides
     * count and {@code defaultRoll} the fallback if the ability declines.
     */
    public static final class RollContext {
        public final LivingEntity holder;
        public final ItemStack die;
        public final LivingEntity opponent;
        public final boolean attackerSide;
        public final int sides;
        /** The fallback for abilities that decline. */
        public final int defaultRoll;

        public RollContext(LivingEntity holder,
                           ItemStack die,
                           LivingEntity opponent,
                           boolean attackerSide,
                           int sides,
                           int defaultRoll) {
            this.holder = holder;
            this.die = die;
            this.opponent = opponent;
            this.attackerSide = attackerSide;
            this.sides = sides;
            this.defaultRoll = defaultRoll;
        }
    }

    /**
     * A custom roll mechanic.
     * Return a value in {@code 1..sides} to honour the range guarantee;
     * return a value outside that range and the registry falls back to
     * {@link RollContext#defaultRoll}, so a buggy ability can never stall
     * the duel.
     */
    @FunctionalInterface
    public interface DiceRollAbility {
        int roll(RollContext ctx);
    }

    private static final class Entry {
        final Predicate<ItemStack> matcher;
        final DiceRollAbility ability;

        Entry(Predicate<ItemStack> matcher, DiceRollAbility ability) {
            this.matcher = matcher;
            this.ability = ability;
        }
    }

    // Built-in abilities are matched via typed item checks.
    private static final List<Entry> BUILTIN = List.of(
            // Weird Dice — weighted 6-sided die.
            new Entry(s -> s.is(ModItems.WEIRD_DICE.get()),
                    ctx -> WeirdDiceHandler.rollWeightedD6()),
            // Crimson Dice — weighted 6-sided die, self-harms on a 1 roll.
            new Entry(s -> s.is(ModItems.CRIMSON_DICE.get()), ctx -> {
                // The Crimson self-damage below happens before tryApply checks the range. If the
                // face is then rejected for a die with fewer sides, the damage still stands and
                // the default roll is used.
                int r = CrimsonDiceHandler.rollWeightedHighFaceD6();
                CrimsonDiceHandler.applySelfDamageIfOne(ctx.holder, r);
                return r;
            })
    );

    /**
     * Copy-on-write lets applyRoll iterate a snapshot while other code registers.
     */
    private static final List<Entry> EXTRA = new CopyOnWriteArrayList<>();

    /**
     * Register a custom roll mechanic guarded by an item predicate.
     * Registrations are matched in registration order; built-in dice win
     * over every registered ability. The matcher runs first and the
     * ability runs after it returns true, so it's safe to do side effects
     * (damage, status, etc.) inside the ability — they only fire for the
     * &ldquo;owner&rdquo; die.
     *
     * <p>If the ability returns a value outside the die's range, this
     * registration is skipped and the next matcher (or the default
     * roll) is consulted so a buggy ability can never stall a duel.
     */
    public static void register(Predicate<ItemStack> dieMatcher, DiceRollAbility ability) {
        if (dieMatcher == null || ability == null) {
            return;
        }
        // Duplicates are found by identity of both the matcher and the ability. Re-registering the
        // same pair is a no-op, but distinct instances with the same behaviour are all kept.
        for (Entry existing : EXTRA) {
            if (existing.matcher == dieMatcher && existing.ability == ability) {
                return;
            }
        }
        EXTRA.add(new Entry(dieMatcher, ability));
    }

    /** Tests only. */
    public static void clearForTests() {
        EXTRA.clear();
    }

    /**
     * Resolve the actual rolled face for this context, consulting built-in
     * abilities first, then registrations in order, falling back to
     * {@link RollContext#defaultRoll} if nothing claims the die (or if an
     * ability throws / returns an out-of-range value).
     */
    static int applyRoll(RollContext ctx) {
        if (ctx == null) {
            // A null context yields 0, which is outside every 1..sides range.
            return 0;
        }
        // An empty or null die never reaches any matcher or ability.
        if (ctx.die == null || ctx.die.isEmpty()) {
            return ctx.defaultRoll;
        }
        // Built-ins come first. A registration that matches the Weird or Crimson dice only runs if
        // the built-in throws or returns an out-of-range face.
        for (Entry e : BUILTIN) {
            Integer r = tryApply(e, ctx);
            if (r != null) {
                return r;
            }
        }
        for (Entry e : EXTRA) {
            Integer r = tryApply(e, ctx);
            if (r != null) {
                return r;
            }
        }
        return ctx.defaultRoll;
    }

    private static Integer tryApply(Entry e, RollContext ctx) {
        boolean matched;
        try {
            // Throwable is caught, errors included, so one broken matcher only disables its own
            // entry.
            matched = e.matcher.test(ctx.die);
        } catch (Throwable t) {
            LOGGER.debug("DiceCombatAbilities: die matcher threw, ignoring this entry", t);
            return null;
        }
        if (!matched) {
            return null;
        }
        try {
            int r = e.ability.roll(ctx);
            // The range is inclusive. If sides is 0 or less, every result is rejected. defaultRoll
            // itself is never range-checked.
            if (r >= 1 && r <= ctx.sides) {
                return r;
            }
            LOGGER.debug("DiceCombatAbilities: ability returned {} outside 1..{}, falling back",
                    r, ctx.sides);
        } catch (Throwable t) {
            LOGGER.debug("DiceCombatAbilities: dice ability threw, falling back to default roll", t);
        }
        return null;
    }
}
