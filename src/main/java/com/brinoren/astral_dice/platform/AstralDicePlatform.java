/*
 * Defines the loader-neutral contract for the Astral Super Dice mod's features: player-like
 * targets, sign activation, combat modifier registration, astral effects and events, star-coin
 * economy, display timings and the card inventory. Every method except id() has a default that
 * does nothing and returns a neutral value (false, 0, null or an empty set). An implementation
 * that leaves a method unimplemented therefore reports the feature as absent instead of failing.
 * Callers reach the active implementation through AstralDicePlatforms, whose install(...) stores
 * it and then calls its install() hook.
 */
package com.brinoren.astral_dice.platform;

import com.brinoren.starengine.api.astral.combat.AttackPowerModifier;
import com.brinoren.starengine.api.astral.combat.DefensePowerModifier;
import com.brinoren.starengine.api.astral.combat.DiceCombatFactor;
import com.brinoren.starengine.api.astral.combat.ExtraDamageModifier;
import com.brinoren.starengine.api.astral.combat.SpellDamageMatcher;
import com.brinoren.starengine.api.astral.combat.SpellDamageModifier;
import com.brinoren.starengine.api.astral.combat.VictimDamageModifier;
import com.brinoren.starengine.api.astral.event.AstralEvent;
import com.brinoren.starengine.api.astral.event.AstralEventTrigger;
import com.brinoren.starengine.api.astral.playerlike.PlayerLikeHandler;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Loader binding surface for the Astral Super Dice mod.
 * The NeoForge implementation translates registration calls into
 * {@link com.brinoren.astral_dice.target.PlayerLikeTargets},
 * {@link com.brinoren.astral_dice.item.sign.BaseSignItem#activateFor(net.minecraft.world.entity.LivingEntity)},
 * and {@link com.brinoren.astral_dice.combat.CombatApiAdapters}.
 */
public interface AstralDicePlatform {

    /**
     * The only abstract method. AstralDicePlatforms.id() returns this value, or "uninstalled" when
     * nothing is installed.
     */
    String id();

    /**
     * Hook that AstralDicePlatforms.install runs after storing this instance, so any setup done
     * here happens once the instance is already the active platform.
     */
    default void install() {}

    default void registerPlayerLike(String namespace, String path, PlayerLikeHandler handler) {}

    /**
     * Returns true only when the stack was a sign and its activation succeeded for the holder. The
     * default reports false, meaning no sign was activated.
     */
    default boolean activateSign(ItemStack stack, LivingEntity holder) {
        return false;
    }

    default boolean hasDiceBlessing(LivingEntity entity) {
        return false;
    }

    default void registerAttackModifier(AttackPowerModifier modifier) {}

    default void registerDefenseModifier(DefensePowerModifier modifier) {}

    default void registerExtraDamageModifier(ExtraDamageModifier modifier) {}

    default void registerVictimDamageModifier(VictimDamageModifier modifier) {}

    default void registerDiceCombatFactor(DiceCombatFactor modifier) {}

    default void registerSpellDamageMatcher(SpellDamageMatcher modifier) {}

    default void registerSpellDamageModifier(SpellDamageModifier modifier) {}

    /**
     * Returns a 1-based level where 0 means the entity does not have the effect, so callers can
     * test "> 0" instead of checking for presence separately.
     */
    default int astralEffectLevel(LivingEntity entity, String effectId) {
        return 0;
    }

    default int astralEffectRemainingTicks(LivingEntity entity, String effectId) {
        return 0;
    }

    /**
     * Returns false when nothing was applied, so callers can tell a refused request from a
     * successful one.
     */
    default boolean applyAstralEffect(LivingEntity entity, String effectId, int durationTicks, int amplifier) {
        return false;
    }

    default Set<String> astralEffectIds() {
        return Set.of();
    }

    /**
     * Returns null rather than an empty Optional when no event matches, so callers must null-check
     * the result.
     */
    default AstralEvent findAstralEvent(String eventId) {
        return null;
    }

    default boolean triggerAstralEvent(Player triggerer, Player tierOwner, String eventId, AstralEventTrigger source) {
        return false;
    }

    /**
     * Returns the coin value of a stack as a long. 0 covers both non-coin items and a platform
     * with no economy.
     */
    default long starCoinValue(ItemStack stack) {
        return 0L;
    }

    default long depositCarriedStarCoins(Player player) {
        return 0L;
    }

    default boolean giveItemToPlayer(Player player, ItemStack stack) {
        return false;
    }

    default boolean walletFeatureEnabled() {
        return false;
    }

    default boolean autoDepositOnObtain() {
        return false;
    }

    default boolean firearmDamageAllowed() {
        return false;
    }

    /**
     * Timing of action-bar messages, in game ticks.
     */
    default int actionBarDurationTicks() {
        return 0;
    }

    default int actionBarFadeTicks() {
        return 0;
    }

    /**
     * Open Astral Super Dice's inventory-like card host for an online player.
     * Returns {@code false} when the loader binding is not installed or the
     * menu could not be opened.
     */
    default boolean openCardInventory(ServerPlayer player) {
        return false;
    }
}
