/*
 * Supplies the NeoForge implementation of the platform contract by forwarding each call into the
 * mod's own registries and helpers. Identifiers arrive as strings and are parsed with
 * Identifier.tryParse, so a malformed id gives the neutral result instead of an exception. Effect
 * queries resolve the string against ModEffects.ALL through astralEffectHolder. Combat
 * registrations are passed unchanged to CombatApiAdapters, and economy calls go to
 * StarCoinCurrency. Most methods check their arguments for null first and return false, 0 or null.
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

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * NeoForge implementation of {@link AstralDicePlatform}. Sign activation bridges
 * through {@link BaseSignItem#activateFor(LivingEntity)}.
 */
public final class NeoForgeAstralDicePlatform implements AstralDicePlatform {

    @Override
    public String id() {
        // This literal is what AstralDicePlatforms.id() reports once this platform is installed.
        return "neoforge";
    }

    @Override
    public void registerPlayerLike(String namespace, String path, PlayerLikeHandler handler) {
        // Builds the key from the two string parts and wraps the handler in
        // PlayerLikeTargetsAdapter before storing it in PlayerLikeTargets.
        PlayerLikeTargets.register(
                Identifier.fromNamespaceAndPath(namespace, path), new PlayerLikeTargetsAdapter(handler));
    }

    @Override
    public boolean activateSign(ItemStack stack, LivingEntity holder) {
        if (stack == null || holder == null) {
            return false;
        }
        // The pattern match also binds the sign, so any stack whose item is not a BaseSignItem
        // returns false without calling activateFor.
        return stack.getItem() instanceof BaseSignItem sign && sign.activateFor(holder);
    }

    @Override
    public boolean hasDiceBlessing(LivingEntity entity) {
        // Only the mod's DICE_BLESSING effect counts. A null entity is treated as unblessed.
        return entity != null && entity.hasEffect(ModEffects.DICE_BLESSING);
    }

    @Override
    public void registerAttackModifier(AttackPowerModifier modifier) {
        // Each register method from here on forwards its argument unchanged to the matching
        // CombatApiAdapters method.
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

    @Override
    public int astralEffectLevel(LivingEntity entity, String effectId) {
        Holder<MobEffect> holder = astralEffectHolder(effectId);
        MobEffectInstance instance = entity == null || holder == null ? null : entity.getEffect(holder);
        // Converts Minecraft's 0-based amplifier into a 1-based level. For example, amplifier 0
        // gives level 1 and amplifier 2 gives level 3. A null entity, an unknown id or an absent
        // effect all give 0.
        return instance == null ? 0 : instance.getAmplifier() + 1;
    }

    @Override
    public int astralEffectRemainingTicks(LivingEntity entity, String effectId) {
        Holder<MobEffect> holder = astralEffectHolder(effectId);
        MobEffectInstance instance = entity == null || holder == null ? null : entity.getEffect(holder);
        // Returns the effect's remaining duration, or 0 when the entity, the effect id or the
        // effect instance is missing.
        return instance == null ? 0 : instance.getDuration();
    }

    @Override
    public boolean applyAstralEffect(LivingEntity entity, String effectId, int durationTicks, int amplifier) {
        Holder<MobEffect> holder = astralEffectHolder(effectId);
        // A zero or negative duration is refused here, so only a positive duration ever reaches
        // addEffect. The amplifier is passed through without checks.
        if (entity == null || holder == null || durationTicks <= 0) {
            return false;
        }
        // The three flags are ambient, visible and showIcon. The effect is applied as non-ambient,
        // with its particles hidden and its HUD icon shown.
        entity.addEffect(new MobEffectInstance(holder, durationTicks, amplifier, false, false, true));
        return true;
    }

    @Override
    public Set<String> astralEffectIds() {
        // LinkedHashSet keeps the order in which ModEffects.ALL lists the effects, so callers get
        // ids in a stable order.
        Set<String> ids = new LinkedHashSet<>();
        for (var holder : ModEffects.ALL) {
            ids.add(holder.getId().toString());
        }
        return ids;
    }

    @Override
    public AstralEvent findAstralEvent(String eventId) {
        // tryParse returns null for a malformed string, which this method then reports the same
        // way as an unregistered id.
        Identifier id = Identifier.tryParse(eventId);
        return id == null ? null : AstralEventRegistry.get(id).orElse(null);
    }

    @Override
    public boolean triggerAstralEvent(
            Player triggerer, Player tierOwner, String eventId, AstralEventTrigger source) {
        Identifier id = Identifier.tryParse(eventId);
        if (triggerer == null || id == null) {
            return false;
        }
        // A missing source is reported to the dispatcher as CUSTOM.
        AstralEventTrigger effective = source == null ? AstralEventTrigger.CUSTOM : source;
        // When there is no tier owner, the dispatcher's two-player overload is skipped in favour
        // of the one that takes only the triggerer.
        return tierOwner == null
                ? AstralEventDispatcher.trigger(triggerer, id, effective)
                : AstralEventDispatcher.trigger(triggerer, tierOwner, id, effective);
    }

    /**
     * Resolves an id string by a linear scan of ModEffects.ALL comparing parsed identifiers. It
     * returns null when the string does not parse or no mod effect matches, so vanilla and other
     * mods' effects are never resolved.
     */
    private static Holder<MobEffect> astralEffectHolder(String effectId) {
        Identifier id = Identifier.tryParse(effectId);
        if (id == null) {
            return null;
        }
        for (var candidate : ModEffects.ALL) {
            if (candidate.getId().equals(id)) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    public long starCoinValue(ItemStack stack) {
        return StarCoinCurrency.valueOf(stack);
    }

    @Override
    public long depositCarriedStarCoins(Player player) {
        return StarCoinCurrency.depositAllFromInventory(player);
    }

    @Override
    public boolean giveItemToPlayer(Player player, ItemStack stack) {
        // Gives nothing on the logical client. It also rejects empty stacks, so true means the
        // stack was handed to ResourceConversion.giveItem on the server.
        if (player == null || stack == null || stack.isEmpty() || player.level().isClientSide()) {
            return false;
        }
        ResourceConversion.giveItem(player, stack);
        return true;
    }

    @Override
    public boolean walletFeatureEnabled() {
        return StarCoinCurrency.isWalletEnabled();
    }

    @Override
    public boolean autoDepositOnObtain() {
        return StarCoinCurrency.isAutoDepositEnabled();
    }

    @Override
    public boolean firearmDamageAllowed() {
        return ModCommonConfig.ALLOW_FIREARM_DAMAGE.get();
    }

    @Override
    public int actionBarDurationTicks() {
        // 60 ticks, which is 3 seconds at the standard 20 ticks per second.
        return 60;
    }

    @Override
    public int actionBarFadeTicks() {
        // 10 ticks, which is half a second at 20 ticks per second.
        return 10;
    }

    @Override
    public boolean openCardInventory(ServerPlayer player) {
        return ModMenuTypes.openCardInventory(player);
    }
}
