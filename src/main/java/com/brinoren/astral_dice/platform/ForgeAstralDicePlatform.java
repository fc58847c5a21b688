/*
 * Implements AstralDicePlatform on Forge by forwarding each call to the mod's own registries,
 * effects, events, currency, config and menus. String ids from callers are parsed with
 * ResourceLocation.m_135820_, and a null result is handled as an unknown id. Effect methods
 * resolve ids by scanning ModEffects.ALL through astralEffect, so only effects in that list are
 * reachable. Most methods return false, 0 or null on null input instead of throwing.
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

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

/** Façade sopra i sistemi Forge esistenti. */
public final class ForgeAstralDicePlatform implements AstralDicePlatform {

    @Override public String id() { return "forge"; }

    // ---- player-like ----

    @Override
    public void registerPlayerLike(String namespace, String path, PlayerLikeHandler handler) {
        // The handler is wrapped in an adapter and stored under the id built from namespace and
        // path.
        PlayerLikeTargets.register(new ResourceLocation(namespace, path), new PlayerLikeTargetsAdapter(handler));
    }

    // ---- segni ----

    @Override
    public boolean activateSign(ItemStack stack, LivingEntity holder) {
        if (stack == null || holder == null) return false;
        // The stack is used only for this item-type check. activateFor receives just the holder.
        if (!(stack.m_41720_() instanceof BaseSignItem)) return false;
        return BaseSignItem.activateFor(holder);
    }

    // ---- ponte con la progressione ----

    @Override
    public boolean hasDiceBlessing(LivingEntity entity) {
        // A null entity counts as having no blessing.
        return entity != null && entity.m_21023_(ModEffects.DICE_BLESSING.get());
    }

    // ---- combat facts -> starengine-api ----

    @Override public void registerAttackModifier(AttackPowerModifier m) { CombatApiAdapters.registerAttackModifier(m); }
    /**
     * These register methods, together with the attack one above, pass the modifier unchanged to
     * CombatApiAdapters and do no null checks of their own.
     */
    @Override public void registerDefenseModifier(DefensePowerModifier m) { CombatApiAdapters.registerDefenseModifier(m); }
    @Override public void registerExtraDamageModifier(ExtraDamageModifier m) { CombatApiAdapters.registerExtraDamageModifier(m); }
    @Override public void registerVictimDamageModifier(VictimDamageModifier m) { CombatApiAdapters.registerVictimDamageModifier(m); }
    @Override public void registerDiceCombatFactor(DiceCombatFactor f) { CombatApiAdapters.registerDiceCombatFactor(f); }
    @Override public void registerSpellDamageMatcher(SpellDamageMatcher m) { CombatApiAdapters.registerSpellDamageMatcher(m); }
    @Override public void registerSpellDamageModifier(SpellDamageModifier m) { CombatApiAdapters.registerSpellDamageModifier(m); }

    // ---- id effetti Stelle -> ModEffects ----

    @Override
    public int astralEffectLevel(LivingEntity entity, String effectId) {
        MobEffect effect = astralEffect(effectId);
        MobEffectInstance inst = entity == null || effect == null ? null : entity.m_21124_(effect);
        // A missing entity, an unknown id or an absent effect gives 0. Otherwise the result is
        // m_19564_() plus one, so a value of 0 from it reports level 1.
        return inst == null ? 0 : inst.m_19564_() + 1;
    }

    @Override
    public int astralEffectRemainingTicks(LivingEntity entity, String effectId) {
        MobEffect effect = astralEffect(effectId);
        MobEffectInstance inst = entity == null || effect == null ? null : entity.m_21124_(effect);
        // Uses the same lookup as astralEffectLevel and returns 0 whenever no instance is found.
        return inst == null ? 0 : inst.m_19557_();
    }

    @Override
    public boolean applyAstralEffect(LivingEntity entity, String effectId, int durationTicks, int amplifier) {
        MobEffect effect = astralEffect(effectId);
        // A duration of zero or less is rejected, but the amplifier is passed on unchecked.
        if (entity == null || effect == null || durationTicks <= 0) return false;
        entity.m_7292_(new MobEffectInstance(effect, durationTicks, amplifier, false, false, true));
        // The result of m_7292_ is not consulted, so true means the instance was handed to the
        // entity, not that it was applied.
        return true;
    }

    @Override
    public Set<String> astralEffectIds() {
        // A LinkedHashSet keeps the order of ModEffects.ALL and drops any repeated id.
        Set<String> ids = new LinkedHashSet<>();
        for (RegistryObject<MobEffect> holder : ModEffects.ALL) {
            ids.add(holder.getId().toString());
        }
        return ids;
    }

    // ---- eventi Stelle ----

    @Override
    public AstralEvent findAstralEvent(String eventId) {
        ResourceLocation rl = ResourceLocation.m_135820_(eventId);
        // Returns null both for an unparsable id and for an id that AstralEventRegistry does not
        // contain.
        return rl == null ? null : AstralEventRegistry.get(rl).orElse(null);
    }

    @Override
    public boolean triggerAstralEvent(Player triggerer, Player tierOwner, String eventId, AstralEventTrigger trigger) {
        ResourceLocation rl = ResourceLocation.m_135820_(eventId);
        // Only the triggerer is required. A null tierOwner selects the dispatcher overload that
        // takes no separate owner.
        if (triggerer == null || rl == null) return false;
        // A null trigger defaults to CUSTOM.
        AstralEventTrigger effective = trigger == null ? AstralEventTrigger.CUSTOM : trigger;
        return tierOwner == null
                ? AstralEventDispatcher.trigger(triggerer, rl, effective)
                : AstralEventDispatcher.trigger(triggerer, tierOwner, rl, effective);
    }

    /**
     * Performs a linear scan on each call and returns the first holder whose id equals the parsed
     * one, or null if none matches.
     */
    private static MobEffect astralEffect(String effectId) {
        ResourceLocation rl = ResourceLocation.m_135820_(effectId);
        if (rl == null) return null;
        for (RegistryObject<MobEffect> holder : ModEffects.ALL) {
            if (holder.getId().equals(rl)) return holder.get();
        }
        return null;
    }

    // ---- portafoglio / consegna bottino ----

    @Override
    public long starCoinValue(ItemStack stack) {
        // Delegates directly to StarCoinCurrency. The null handling and the meaning of a zero
        // result come from there.
        return StarCoinCurrency.valueOf(stack);
    }

    @Override
    public long depositCarriedStarCoins(Player player) {
        // Returns whatever amount StarCoinCurrency reports as deposited from the inventory.
        return StarCoinCurrency.depositAllFromInventory(player);
    }

    @Override
    public boolean giveItemToPlayer(Player player, ItemStack stack) {
        // A null or empty stack (m_41619_) is refused before anything is given.
        if (player == null || stack == null || stack.m_41619_()) return false;
        // Refuses when the player's level reports m_5776_() as true, so the item is given only in
        // the other case.
        if (player.m_9236_().m_5776_()) return false;
        ResourceConversion.giveItem(player, stack);
        return true;
    }

    /**
     * Each call reads the current setting from StarCoinCurrency rather than a cached copy.
     */
    @Override public boolean walletFeatureEnabled() { return StarCoinCurrency.isWalletEnabled(); }

    @Override public boolean autoDepositOnObtain() { return StarCoinCurrency.isAutoDepositEnabled(); }

    // ---- danni da armi da fuoco ----

    @Override
    public boolean firearmDamageAllowed() {
        // The config value is read on each call, so a config change applies without a restart of
        // this object.
        return ModCommonConfig.ALLOW_FIREARM_DAMAGE.get();
    }

    // ---- HUD ----

    @Override public int actionBarDurationTicks() { return 60; }

    /**
     * A fade of 10 ticks is reported alongside the 60-tick duration above. How the two combine is
     * up to the caller.
     */
    @Override public int actionBarFadeTicks() { return 10; }

    // ---- inventario carte ----

    @Override
    public boolean openCardInventory(ServerPlayer player) {
        // Returns whatever ModMenuTypes reports about opening the menu.
        return ModMenuTypes.openCardInventory(player);
    }
}
