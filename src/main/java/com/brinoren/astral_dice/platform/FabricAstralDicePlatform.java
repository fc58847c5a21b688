/*
 * Implements the platform port for Fabric by forwarding each call to the mod's own registries,
 * effect list, currency, config and menu helpers; the class has no fields, so any state lives in
 * those helpers. The effect queries and the effect application all resolve a string id through
 * astralEffectHolder, which accepts only ids found in ModEffects.ALL. Event lookup and dispatch
 * first parse the string id and return null or false when it does not parse. The register methods
 * add entries to shared registries, so what they change stays visible to later calls on any
 * instance.
 */
package com.brinoren.astral_dice.platform;

import com.brinoren.astral_dice.apiimpl.PlayerLikeTargetsAdapter;
import com.brinoren.astral_dice.combat.CombatApiAdapters;
import com.brinoren.astral_dice.config.ModCommonConfig;
import com.brinoren.astral_dice.economy.StarCoinCurrency;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.event.AstralEventDispatcher;
import com.brinoren.astral_dice.event.AstralEventRegistry;
import com.brinoren.astral_dice.item.sign.BaseSignItem;
import com.brinoren.astral_dice.platform.registry.RegistryObject;
import com.brinoren.astral_dice.platform.util.Effects;
import com.brinoren.astral_dice.resource.ResourceConversion;
import com.brinoren.astral_dice.screen.ModMenuTypes;
import com.brinoren.astral_dice.target.PlayerLikeTargets;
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

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6880;

/**
 * Fabric implementation of the {@link AstralDicePlatform} port. Each
 * operation delegates to the mod's own registries, effects, currency,
 * resource and menu helpers.
 */
public final class FabricAstralDicePlatform implements AstralDicePlatform {

    @Override
    public String id() {
        // Fixed identifier of this implementation, returned unchanged on every call.
        return "fabric";
    }


    // -------------------------------------------------------------------- //
    // Registration                                                         //
    // -------------------------------------------------------------------- //

    /**
     * Registers a {@link PlayerLikeHandler} into the {@link PlayerLikeTargets}
     * registry under {@code (namespace, path)}, wrapped in a
     * {@link PlayerLikeTargetsAdapter}.
     */
    @Override
    public void registerPlayerLike(String namespace, String path, PlayerLikeHandler handler) {
        // The handler is wrapped in an adapter before storage, so the PlayerLikeTargets registry
        // holds the adapter rather than the handler given by the caller.
        PlayerLikeTargets.register(
                class_2960.method_60655(namespace, path),
                new PlayerLikeTargetsAdapter(handler)
        );
    }


    // -------------------------------------------------------------------- //
    // Sign activation                                                      //
    // -------------------------------------------------------------------- //

    /**
     * Fires {@code stack}'s own sign activation for {@code holder}. Only
     * {@link BaseSignItem} instances carry an activation hook; any other
     * stack answers {@code false}.
     */
    @Override
    public boolean activateSign(class_1799 stack, class_1309 holder) {
        // Both arguments are checked before method_7909 is called, so a null stack or holder
        // yields false rather than an exception.
        if (stack == null || holder == null) {
            return false;
        }
        // The pattern match short-circuits, so activateFor is reached only for BaseSignItem items,
        // and its own result becomes the answer.
        return stack.method_7909() instanceof BaseSignItem sign
                && sign.activateFor(holder);
    }


    // -------------------------------------------------------------------- //
    // Combat modifier registries                                           //
    // -------------------------------------------------------------------- //

    @Override
    public boolean hasDiceBlessing(class_1309 entity) {
        // A null entity answers false without calling method_6059; otherwise the result is
        // whatever method_6059 reports for the holder that Effects.holder builds from
        // DICE_BLESSING.
        return entity != null
                && entity.method_6059(Effects.holder(ModEffects.DICE_BLESSING.get()));
    }

    /**
     * These register methods pass the modifier to CombatApiAdapters unchanged, with no null check
     * here, so null handling and duplicate handling are left to the adapter.
     */
    @Override
    public void registerAttackModifier(AttackPowerModifier modifier) {
        CombatApiAdapters.registerAttackModifier(modifier);
    }

    @Override
    public void registerDefenseModifier(DefensePowerModifier modifier) {
        CombatApiAdapters.registerDefenseModifier(modifier);
    }

    @Override
    public void registerExtraDamageModifier(ExtraDamageModifier modifier) {
        CombatApiAdapters.registerExtraDamageModifier(modifier);
    }

    @Override
    public void registerVictimDamageModifier(VictimDamageModifier modifier) {
        CombatApiAdapters.registerVictimDamageModifier(modifier);
    }

    @Override
    public void registerDiceCombatFactor(DiceCombatFactor modifier) {
        CombatApiAdapters.registerDiceCombatFactor(modifier);
    }

    @Override
    public void registerSpellDamageMatcher(SpellDamageMatcher modifier) {
        CombatApiAdapters.registerSpellDamageMatcher(modifier);
    }

    @Override
    public void registerSpellDamageModifier(SpellDamageModifier modifier) {
        CombatApiAdapters.registerSpellDamageModifier(modifier);
    }


    // -------------------------------------------------------------------- //
    // Effect queries and actions                                           //
    // -------------------------------------------------------------------- //

    @Override
    public int astralEffectLevel(class_1309 entity, String effectId) {
        class_6880<class_1291> holder = astralEffectHolder(effectId);
        // When the entity is null or the id resolves to no Astral effect, method_6112 is never
        // called and the instance stays null.
        class_1293 instance = entity == null || holder == null
                ? null
                : entity.method_6112(holder);
        // Zero is reserved for an absent effect, so the result is shifted by one: a method_5578
        // value of 0 reports level 1, and a value of 2 reports level 3.
        return instance == null ? 0 : instance.method_5578() + 1;
    }

    @Override
    public int astralEffectRemainingTicks(class_1309 entity, String effectId) {
        class_6880<class_1291> holder = astralEffectHolder(effectId);
        class_1293 instance = entity == null || holder == null
                ? null
                : entity.method_6112(holder);
        // An absent effect also answers 0, so a caller cannot tell "not present" apart from a zero
        // value returned by method_5584.
        return instance == null ? 0 : instance.method_5584();
    }

    @Override
    public boolean applyAstralEffect(class_1309 entity, String effectId,
                                     int durationTicks, int amplifier) {
        class_6880<class_1291> holder = astralEffectHolder(effectId);
        // Any duration of zero or less is rejected before anything is applied, while amplifier is
        // passed on with no range check.
        if (entity == null || holder == null || durationTicks <= 0) {
            return false;
        }
        // Each application uses the same three boolean flags, whatever the effect id.
        entity.method_6092(new class_1293(
                holder, durationTicks, amplifier, false, false, true));
        // True only means method_6092 was called; its return value is ignored.
        return true;
    }

    @Override
    public Set<String> astralEffectIds() {
        // LinkedHashSet keeps the order of ModEffects.ALL and keeps a single copy of any repeated
        // id.
        Set<String> ids = new LinkedHashSet<>();
        for (RegistryObject<class_1291> holder : ModEffects.ALL) {
            ids.add(holder.getId().toString());
        }
        return ids;
    }

    /**
     * Resolves a string id to the registered holder of its Astral
     * {@link class_1291}, or {@code null} when the id is malformed or names
     * no registered Astral effect — the boundary the effect operations
     * share, so applying only ever reaches the mod's own effects.
     */
    private static class_6880<class_1291> astralEffectHolder(String effectId) {
        class_2960 id = class_2960.method_12829(effectId);
        if (id == null) {
            return null;
        }
        // Linear scan that compares parsed ids for equality. The first match wins, and the scan
        // runs again on every effect query.
        for (RegistryObject<class_1291> candidate : ModEffects.ALL) {
            if (candidate.getId().equals(id)) {
                return Effects.holder(candidate.get());
            }
        }
        // A well-formed id with no match also ends as null, so callers treat it the same as a
        // malformed one.
        return null;
    }


    // -------------------------------------------------------------------- //
    // Astral event dispatch                                                //
    // -------------------------------------------------------------------- //

    @Override
    public AstralEvent findAstralEvent(String eventId) {
        class_2960 id = class_2960.method_12829(eventId);
        // A malformed id and an unregistered id both come back as null, because the registry's
        // Optional is unwrapped with orElse(null).
        return id == null ? null : AstralEventRegistry.get(id).orElse(null);
    }

    /**
     * Dispatches one event occurrence for {@code triggerer}, defaulting the
     * source to {@link AstralEventTrigger#CUSTOM}; when {@code tierOwner} is
     * given, the two-player dispatch overload is used.
     */
    @Override
    public boolean triggerAstralEvent(class_1657 triggerer, class_1657 tierOwner,
                                      String eventId, AstralEventTrigger source) {
        class_2960 id = class_2960.method_12829(eventId);
        // The checks come before any dispatch, so a missing triggerer or an unparsable id never
        // reaches AstralEventDispatcher.
        if (triggerer == null || id == null) {
            return false;
        }
        AstralEventTrigger effective = source == null
                ? AstralEventTrigger.CUSTOM
                : source;
        // The dispatcher's boolean is returned directly; the tierOwner overload is chosen only
        // when a second player is given.
        return tierOwner == null
                ? AstralEventDispatcher.trigger(triggerer, id, effective)
                : AstralEventDispatcher.trigger(triggerer, tierOwner, id, effective);
    }


    // -------------------------------------------------------------------- //
    // Currency                                                             //
    // -------------------------------------------------------------------- //

    @Override
    public long starCoinValue(class_1799 stack) {
        // Pure delegation; the coin value of the stack is decided by StarCoinCurrency.
        return StarCoinCurrency.valueOf(stack);
    }

    @Override
    public long depositCarriedStarCoins(class_1657 player) {
        // Returns the long produced by depositAllFromInventory, with no null check on player here.
        return StarCoinCurrency.depositAllFromInventory(player);
    }


    // -------------------------------------------------------------------- //
    // Item management                                                      //
    // -------------------------------------------------------------------- //

    /**
     * Gives {@code stack} to {@code player} through
     * {@link ResourceConversion}. A no-op on the client side or for an
     * empty stack.
     */
    @Override
    public boolean giveItemToPlayer(class_1657 player, class_1799 stack) {
        // The null tests come first in the chain, so method_7960 and method_37908 are never called
        // on a null reference.
        if (player == null || stack == null || stack.method_7960()
                || player.method_37908().method_8608()) {
            return false;
        }
        ResourceConversion.giveItem(player, stack);
        // True is returned once giveItem has been called; how ResourceConversion delivers the
        // stack is not examined here.
        return true;
    }


    // -------------------------------------------------------------------- //
    // Settings                                                             //
    // -------------------------------------------------------------------- //

    @Override
    public boolean walletFeatureEnabled() {
        // Read from StarCoinCurrency on every call rather than cached in this class.
        return StarCoinCurrency.isWalletEnabled();
    }

    @Override
    public boolean autoDepositOnObtain() {
        return StarCoinCurrency.isAutoDepositEnabled();
    }

    @Override
    public boolean firearmDamageAllowed() {
        // The config value is fetched on every call, so this class keeps no copy of it.
        return ModCommonConfig.ALLOW_FIREARM_DAMAGE.get();
    }

    /** Display duration for action-bar notices, in ticks. */
    @Override
    public int actionBarDurationTicks() {
        // Fixed at 60 ticks, which is three seconds at the standard 20 ticks per second.
        return 60;
    }

    /** Fade-out duration for action-bar notices, in ticks. */
    @Override
    public int actionBarFadeTicks() {
        // Fixed at 10 ticks, which is half a second at 20 ticks per second.
        return 10;
    }


    // -------------------------------------------------------------------- //
    // UI launch bindings                                                   //
    // -------------------------------------------------------------------- //

    /** Opens the card inventory through {@link ModMenuTypes}. */
    @Override
    public boolean openCardInventory(class_3222 player) {
        // The boolean from ModMenuTypes is passed through unchanged.
        return ModMenuTypes.openCardInventory(player);
    }

}
