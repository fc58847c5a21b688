package com.brinoren.astral_dice.item;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.damage.ModDamageTypes;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.event.PlayerEffectProtection;
import com.brinoren.astral_dice.item.sign.SouriSignItem;
import com.brinoren.astral_dice.item.sign.SouriSignManager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side Ren counter state.
 *
 * <p>The state is the {@link ModEffects#REN_COUNTER} effect; this class exposes convenience
 * methods to query or activate it.</p>
 *
 * <p>On activation:
 * <ul>
 *     <li>Apply {@link ModEffects#REN_COUNTER} for {@link #DURATION_TICKS} (10s) — sole active marker.</li>
 *     <li>Souri Sign bearers gain a gold scale.</li>
 * </ul>
 * </p>
 *
 * <p>Effects expire naturally; no manual decay tracker is needed.</p>
 */
public final class CounterStateManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("AstralDice/Counter");

    /** 10 seconds at 20 TPS. */
    public static final int DURATION_TICKS = 200;

    private static final String MAID_NAMESPACE = "touhou_little_maid";

    private CounterStateManager() {}

    /** {@code true} while the Counter effect is running. */
    public static boolean isActive(Player player) {
        return player != null && player.hasEffect(ModEffects.REN_COUNTER);
    }

    /** Remaining ticks of the counter effect (0 when inactive). */
    public static int remainingTicks(Player player) {
        if (player == null) return 0;
        MobEffectInstance effect = player.getEffect(ModEffects.REN_COUNTER);
        return effect == null ? 0 : effect.getDuration();
    }

    /**
     * Attempt the charge-backed activation: requires at least one Counter Charge and consumes one
     * on success.
     *
     * @return {@code true} when the effect was applied and one charge consumed.
     */
    public static boolean tryActivateWithCharge(Player player) {
        if (!canActivate(player)) return false;
        // Charges are checked before activating but consumed only after success, so a failed
        // activation costs nothing.
        if (ModAttachments.getRenCounterCharges(player) <= 0) return false;
        if (!activate(player)) return false;
        // Re-read and clamped at 0, so the stored charge count never goes negative.
        ModAttachments.setRenCounterCharges(player, Math.max(0, ModAttachments.getRenCounterCharges(player) - 1));
        return true;
    }

    /**
     * Activate the counter.
     *
     * <p>Skipped if the effect is already running — counters do not stack.</p>
     *
     * @return {@code true} when newly activated.
     */
    private static boolean activate(Player player) {
        if (!canActivate(player)) return false;
        // A running counter is neither refreshed nor extended.
        if (isActive(player)) return false;

        // Applied through PlayerEffectProtection, which can leave the effect absent; hence the
        // re-check below.
        PlayerEffectProtection.apply(player, counterInstance());
        // If the effect did not take, no gold scale is added and the caller keeps its charge.
        if (!isActive(player)) return false;

        // Mark the Souri scale when a Souri Sign bearer activates Counter.
        boolean souri = SouriSignItem.isEquipped(player);
        if (souri) SouriSignManager.addGoldScale(player);

        LOGGER.info("[Astral Dice][Counter] AP_COUNTER_ACTIVATE player={} souri={} duration={}",
                player.getName().getString(), souri, DURATION_TICKS);
        return true;
    }

    private static boolean canActivate(Player player) {
        return player != null
                && !player.level().isClientSide()
                && player.isAlive();
    }

    private static MobEffectInstance counterInstance() {
        // Arguments are amplifier 0, ambient false, particles hidden, and icon shown.
        return new MobEffectInstance(ModEffects.REN_COUNTER, DURATION_TICKS, 0, false, false, true);
    }

    /**
     * Whether {@code source} qualifies as a Counter-eligible melee attack. Returns {@code true} for
     * direct attacks from a {@link LivingEntity} attacker. Excludes indirect sources, guardian mob
     * attacks, projectiles, explosions, magic, sonic boom, thorns, and the mod's own damage types.
     */
    public static boolean isMeleeDamage(DamageSource source) {
        if (source == null) return false;
        Entity causing = source.getEntity();
        Entity direct = source.getDirectEntity();
        if (!(causing instanceof LivingEntity)) return false;
        if (direct != causing) return false; // direct hit only (rules out thrown items, projectiles)
        if (source.is(DamageTypes.MOB_ATTACK)) {
            // Guardians are excluded even when their MOB_ATTACK hit passes the direct-hit check
            // above.
            if (causing.getType() == EntityType.GUARDIAN || causing.getType() == EntityType.ELDER_GUARDIAN) {
                return false;
            }
        }
        if (source.is(DamageTypeTags.IS_PROJECTILE))   return false;
        if (source.is(DamageTypeTags.IS_EXPLOSION))    return false;
        if (source.is(DamageTypes.MAGIC))              return false;
        if (source.is(DamageTypes.INDIRECT_MAGIC))     return false;
        if (source.is(DamageTypes.SONIC_BOOM))         return false;
        if (source.is(DamageTypes.THORNS))             return false;
        // Every mod damage type is refused, so Counter cannot be triggered by damage the mod
        // itself deals.
        return !source.is(ModDamageTypes.SKILL_DAMAGE)
                && !source.is(ModDamageTypes.CARD_SPELL)
                && !source.is(ModDamageTypes.TRUE_DAMAGE)
                && !source.is(ModDamageTypes.EXTRA_DAMAGE)
                && !source.is(ModDamageTypes.CARD_COST)
                && !source.is(ModDamageTypes.UNREDUCIBLE_DAMAGE)
                && !source.is(ModDamageTypes.DICE_DAMAGE);
    }

    /**
     * Whether {@code target} should be considered "friendly" by Counter rules: {@code null},
     * players and Touhou little maids count as friendly.
     */
    public static boolean isFriendlyTarget(LivingEntity target) {
        if (target == null) return true;          // no entity to attack -> ignore
        if (target instanceof Player)       return true;
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
        // A missing registry key means not friendly. Any entity type in this namespace counts as
        // friendly, not only maids.
        return id != null && MAID_NAMESPACE.equals(id.getNamespace());
    }
}
