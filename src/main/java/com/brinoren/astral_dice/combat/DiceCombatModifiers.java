/*
 * Computes a combatant's attack and defense power for dice combat, and collects the callbacks
 * other code registers to change them, along with flat extra damage and a victim-side damage
 * multiplier. Four copy-on-write lists hold the callbacks. Each resolve method walks its list in
 * registration order, logs any RuntimeException at debug level, and carries on with the value from
 * before the failing callback. Attack and defense share one shape: a floored base value, the hook
 * stages around the modifier chain, then a clamp at 0. Display values reuse that same path with a
 * preview context built from the player's equipped dice.
 */
package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.item.sign.SignAttributeUtil;
import com.brinoren.starengine.api.astral.combat.CombatStat;
import com.brinoren.starengine.api.astral.combat.CombatStatHook;
import com.brinoren.starengine.api.astral.combat.CombatStatHooks;
import com.brinoren.starengine.api.astral.combat.CombatStatStage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 骰子战斗的攻/防数值：按 key 叠加的攻击 / 护甲加成，护甲到防御点的换算，以及外部注册的修饰器。
 *
 * <p>Attack power = attack damage attribute (bonuses included) run through the attack modifiers;
 * defense power = armor converted to defense points run through the defense modifiers. While
 * StarEngine's combat-stat support is installed, each passes its stat hooks at the base, after the
 * modifiers (bonus) and at the end (final).</p>
 */
public final class DiceCombatModifiers {

    private static final Logger LOGGER = LoggerFactory.getLogger(DiceCombatModifiers.class);

    /** Players convert 10/3 armor into one defense point (Jill's defense card: 2 points = 20/3 armor). */
    private static final double PLAYER_POINTS_PER_ARMOR = 0.3;
    /** Other entities wear natural armor, which converts at a lower rate. */
    private static final double MOB_POINTS_PER_ARMOR = 0.25;

    /**
     * Receives the power left by the previous modifier and returns its replacement, so each
     * modifier can add to it, scale it or overwrite it.
     */
    @FunctionalInterface
    public interface AttackModifier {
        int apply(DiceCombatContext ctx, int attackPower);
    }

    @FunctionalInterface
    public interface DefenseModifier {
        int apply(DiceCombatContext ctx, int defensePower);
    }

    /**
     * Each result is added to a running total that starts at 0. Negative results lower the total,
     * and nothing clamps the sum.
     */
    @FunctionalInterface
    public interface ExtraDamageModifier {
        float extraDamage(DiceCombatContext ctx);
    }

    /**
     * Each result multiplies a running product that starts at 1. The product is clamped at 0 only
     * after every modifier has run.
     */
    @FunctionalInterface
    public interface VictimDamageModifier {
        float multiplier(LivingEntity victim, DamageSource source);
    }

    /**
     * Copy-on-write lets registration happen while a resolve is iterating: the loop keeps its
     * snapshot, and the new entry applies from the next resolve. Registering one instance twice
     * makes it run twice.
     */
    private static final List<AttackModifier> ATTACK = new CopyOnWriteArrayList<>();
    private static final List<DefenseModifier> DEFENSE = new CopyOnWriteArrayList<>();
    private static final List<ExtraDamageModifier> EXTRA = new CopyOnWriteArrayList<>();
    private static final List<VictimDamageModifier> VICTIM = new CopyOnWriteArrayList<>();

    private DiceCombatModifiers() {}

    public static void registerAttackModifier(AttackModifier modifier) {
        // Null is dropped rather than stored, so the loops below never call a null modifier.
        if (modifier != null) ATTACK.add(modifier);
    }

    public static void registerDefenseModifier(DefenseModifier modifier) {
        if (modifier != null) DEFENSE.add(modifier);
    }

    public static void registerExtraDamageModifier(ExtraDamageModifier modifier) {
        if (modifier != null) EXTRA.add(modifier);
    }

    public static void registerVictimDamageModifier(VictimDamageModifier modifier) {
        if (modifier != null) VICTIM.add(modifier);
    }

    // ---- per-key bonuses (attribute modifiers in the astral_dice namespace; 0 removes) ----

    public static void setAttackPowerBonus(Player player, String key, int amount) {
        // The bonus lands on ATTACK_DAMAGE, so attackAttribute, and through it attackPower, picks
        // it up.
        SignAttributeUtil.apply(player, Attributes.ATTACK_DAMAGE, key, amount,
                AttributeModifier.Operation.ADD_VALUE);
    }

    public static void setDefenseArmorBonus(Player player, String key, int amount) {
        // Armor added here reaches defense through armorPoints at the player rate: 10 armor on its
        // own is worth 3 defense points.
        SignAttributeUtil.apply(player, Attributes.ARMOR, key, amount,
                AttributeModifier.Operation.ADD_VALUE);
    }

    /** Armor points to dice defense points (not rounded; callers floor). */
    public static double defensePointsForArmor(double armorPoints, boolean player) {
        // Zero and negative armor give 0 rather than a negative count. For 20 armor, a player gets
        // 20 × 0.3 = 6.0 points and a mob gets 20 × 0.25 = 5.0.
        if (armorPoints <= 0) return 0.0;
        return armorPoints * (player ? PLAYER_POINTS_PER_ARMOR : MOB_POINTS_PER_ARMOR);
    }

    // ---- display values (no opponent) ----

    public static int attackPowerDisplayOf(Player player) {
        return attackPower(preview(player));
    }

    public static int defensePowerDisplayOf(Player player) {
        return defensePower(player, preview(player));
    }

    private static DiceCombatContext preview(Player player) {
        // With no dice equipped, the enhancement argument passed on is null, so display modifiers
        // can see null there.
        ItemStack dice = DiceCombatEvents.equippedDice(player);
        return new DiceCombatContext(player, null, 0, dice,
                dice.isEmpty() ? null : DiceCombatEvents.enhancementOf(dice), false, false, false, 0);
    }

    // ---- resolution (used by DiceCombatEvents) ----

    static int attackPower(DiceCombatContext ctx) {
        // The attribute is floored before the BASE stage. For example, 7.9 attack damage starts at
        // 7, a modifier adding 2 gives 9, and a BONUS hook multiplying by 1.5 gives 13.5, floored
        // to 13.
        int power = statHooks(CombatStat.ATTACK_POWER, CombatStatStage.BASE, ctx.attacker, attackAttribute(ctx.attacker));
        for (AttackModifier m : ATTACK) {
            try {
                // A throwing modifier leaves power as it was before that modifier ran, and the
                // next modifier continues from there.
                power = m.apply(ctx, power);
            } catch (RuntimeException e) {
                LOGGER.debug("DiceCombatModifiers: attack modifier threw, skipped", e);
            }
        }
        power = statHooks(CombatStat.ATTACK_POWER, CombatStatStage.BONUS, ctx.attacker, power);
        // Only the FINAL result is clamped, so modifiers and earlier stages may pass negative
        // values along.
        return Math.max(0, statHooks(CombatStat.ATTACK_POWER, CombatStatStage.FINAL, ctx.attacker, power));
    }

    /** The attack damage attribute, floored; 0 for entities without one. */
    static int attackAttribute(LivingEntity entity) {
        return entity.getAttribute(Attributes.ATTACK_DAMAGE) == null ? 0
                : Mth.floor(entity.getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** Defense power of {@code defender} against the attacker in {@code ctx}. */
    static int defensePower(LivingEntity defender, DiceCombatContext ctx) {
        int power = statHooks(CombatStat.DEFENSE_POWER, CombatStatStage.BASE, defender, armorPoints(defender));
        for (DefenseModifier m : DEFENSE) {
            try {
                power = m.apply(ctx, power);
            } catch (RuntimeException e) {
                LOGGER.debug("DiceCombatModifiers: defense modifier threw, skipped", e);
            }
        }
        power = statHooks(CombatStat.DEFENSE_POWER, CombatStatStage.BONUS, defender, power);
        return Math.max(0, statHooks(CombatStat.DEFENSE_POWER, CombatStatStage.FINAL, defender, power));
    }

    /** Runs {@code value} through the stat's hooks of one stage in priority order, floored. */
    private static int statHooks(CombatStat stat, CombatStatStage stage, LivingEntity entity, int value) {
        // Without hook support, every stage is a pass-through and the int comes back unchanged.
        if (!CombatStatHooks.isInstalled()) return value;
        // Working in double lets fractions carry between the hooks of one stage, and only the
        // total is floored. Two ×1.5 hooks on 5 give 11.25, floored to 11; flooring each step
        // would give 7 and then 10.
        double v = value;
        for (CombatStatHook hook : CombatStatHooks.hooks(stat, stage)) {
            try {
                v = hook.apply(entity, v);
            } catch (RuntimeException e) {
                LOGGER.debug("DiceCombatModifiers: combat stat hook threw, skipped", e);
            }
        }
        return Mth.floor(v);
    }

    static int armorPoints(LivingEntity entity) {
        if (entity.getAttribute(Attributes.ARMOR) == null) return 0;
        // The small epsilon stops a product that should be whole, but comes out a hair below it in
        // double arithmetic, from flooring one point low. For a player, 7 armor gives 2.1, which
        // floors to 2.
        return Mth.floor(defensePointsForArmor(entity.getAttributeValue(Attributes.ARMOR),
                entity instanceof Player) + 1e-6);
    }

    static float extraDamage(DiceCombatContext ctx) {
        float extra = 0f;
        for (ExtraDamageModifier m : EXTRA) {
            try {
                extra += m.extraDamage(ctx);
            } catch (RuntimeException e) {
                LOGGER.debug("DiceCombatModifiers: extra damage modifier threw, skipped", e);
            }
        }
        return extra;
    }

    static float victimMultiplier(LivingEntity victim, DamageSource source) {
        float mul = 1f;
        for (VictimDamageModifier m : VICTIM) {
            try {
                mul *= m.multiplier(victim, source);
            } catch (RuntimeException e) {
                LOGGER.debug("DiceCombatModifiers: victim modifier threw, skipped", e);
            }
        }
        // A negative product clamps to 0. With no modifiers the result is 1, and 1.5 followed by
        // 0.5 gives 0.75.
        return Math.max(0f, mul);
    }
}
