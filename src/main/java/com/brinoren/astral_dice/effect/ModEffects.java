/*
 * Registers the mod's status effects through one DeferredRegister under the astral_dice namespace,
 * and lists them again in ALL for code that has to walk every effect. The holders can be read only
 * after MOB_EFFECTS is added to the mod event bus and registration has run. Effects with their own
 * class set their category and colour in their constructors. The rest are built by plain from the
 * category and RGB colour given at the registration line, so their behaviour comes only from
 * whatever code checks for them.
 */
package com.brinoren.astral_dice.effect;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Status effects of the mod. Effects with no behaviour of their own (their rules live in the
 * sign, chip and event code that checks them) are plain MobEffects.
 */
public final class ModEffects {

    /**
     * The namespace string here is the first part of every effect id, such as astral_dice:charge.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "astral_dice");

    /**
     * Each registered name is the lowercase form of its field name; a new effect also has to be
     * added to ALL, because that list is written out by hand.
     */
    public static final DeferredHolder<MobEffect, AbyssMarkEffect> ABYSS_MARK = MOB_EFFECTS.register("abyss_mark", AbyssMarkEffect::new);
    public static final DeferredHolder<MobEffect, AlanaIronMaidenEffect> ALANA_IRON_MAIDEN = MOB_EFFECTS.register("alana_iron_maiden", AlanaIronMaidenEffect::new);
    public static final DeferredHolder<MobEffect, AmeLoveEffect> AME_LOVE = MOB_EFFECTS.register("ame_love", AmeLoveEffect::new);
    public static final DeferredHolder<MobEffect, AmeOverdoseEffect> AME_OVERDOSE = MOB_EFFECTS.register("ame_overdose", AmeOverdoseEffect::new);
    public static final DeferredHolder<MobEffect, BerserkEffect> BERSERK = MOB_EFFECTS.register("berserk", BerserkEffect::new);
    /**
     * A plain effect has no behaviour of its own: HARMFUL sets its category and 0x3050C0 is the
     * RGB colour shown for it.
     */
    public static final DeferredHolder<MobEffect, MobEffect> BLUE_CURSE = MOB_EFFECTS.register("blue_curse", () -> plain(MobEffectCategory.HARMFUL, 0x3050C0));
    /**
     * ChargeEffect looks itself up through this holder, storing stacks as amplifier plus one.
     */
    public static final DeferredHolder<MobEffect, ChargeEffect> CHARGE = MOB_EFFECTS.register("charge", ChargeEffect::new);
    public static final DeferredHolder<MobEffect, ConcealmentEffect> CONCEALMENT = MOB_EFFECTS.register("concealment", ConcealmentEffect::new);
    /**
     * CutterReadyEffect takes its colour as a constructor argument, unlike the subclasses
     * registered by method reference.
     */
    public static final DeferredHolder<MobEffect, CutterReadyEffect> CUTTER_READY = MOB_EFFECTS.register("cutter_ready", () -> new CutterReadyEffect(0xB0BEC5));
    public static final DeferredHolder<MobEffect, DeepseekFishingEffect> DEEPSEEK_FISHING = MOB_EFFECTS.register("deepseek_fishing", DeepseekFishingEffect::new);
    public static final DeferredHolder<MobEffect, DiceBlessingEffect> DICE_BLESSING = MOB_EFFECTS.register("dice_blessing", DiceBlessingEffect::new);
    public static final DeferredHolder<MobEffect, DorothySocialiteEffect> DOROTHY_SOCIALITE = MOB_EFFECTS.register("dorothy_socialite", DorothySocialiteEffect::new);
    public static final DeferredHolder<MobEffect, DorothyWarmthEffect> DOROTHY_WARMTH = MOB_EFFECTS.register("dorothy_warmth", DorothyWarmthEffect::new);
    public static final DeferredHolder<MobEffect, FateGuidanceEffect> FATE_GUIDANCE = MOB_EFFECTS.register("fate_guidance", FateGuidanceEffect::new);
    public static final DeferredHolder<MobEffect, GourdDrinkEffect> GOURD_DRINK = MOB_EFFECTS.register("gourd_drink", GourdDrinkEffect::new);
    public static final DeferredHolder<MobEffect, HannaDollCraftEffect> HANNA_DOLL_CRAFT = MOB_EFFECTS.register("hanna_doll_craft", HannaDollCraftEffect::new);
    public static final DeferredHolder<MobEffect, HannaFloatEffect> HANNA_FLOAT = MOB_EFFECTS.register("hanna_float", HannaFloatEffect::new);
    public static final DeferredHolder<MobEffect, HealingEffect> HEALING = MOB_EFFECTS.register("healing", HealingEffect::new);
    public static final DeferredHolder<MobEffect, HolySwordGuardEffect> HOLY_SWORD_GUARD = MOB_EFFECTS.register("holy_sword_guard", HolySwordGuardEffect::new);
    public static final DeferredHolder<MobEffect, ImmortalBrewEffect> IMMORTAL_BREW = MOB_EFFECTS.register("immortal_brew", ImmortalBrewEffect::new);
    public static final DeferredHolder<MobEffect, InkShadowStackEffect> INKSHADOW_STACK = MOB_EFFECTS.register("inkshadow_stack", InkShadowStackEffect::new);
    public static final DeferredHolder<MobEffect, InvestigationBonusEffect> INVESTIGATION_BONUS = MOB_EFFECTS.register("investigation_bonus", InvestigationBonusEffect::new);
    public static final DeferredHolder<MobEffect, MobEffect> JILL_MIXED = MOB_EFFECTS.register("jill_mixed", () -> plain(MobEffectCategory.BENEFICIAL, 0x9C27B0));
    /**
     * The mark that KangelFanEffect.applyMark puts on targets for a limited time.
     */
    public static final DeferredHolder<MobEffect, KangelFanEffect> KANGEL_FAN = MOB_EFFECTS.register("kangel_fan", KangelFanEffect::new);
    /**
     * The infinite count effect that KangelFanIndicatorEffect mirrors onto a player.
     */
    public static final DeferredHolder<MobEffect, KangelFanIndicatorEffect> KANGEL_FAN_INDICATOR = MOB_EFFECTS.register("kangel_fan_indicator", KangelFanIndicatorEffect::new);
    public static final DeferredHolder<MobEffect, MobEffect> LINGLING_SURGE = MOB_EFFECTS.register("lingling_surge", () -> plain(MobEffectCategory.BENEFICIAL, 0x80DEEA));
    // 标记（MarkManager：等级 = amplifier + 1）
    public static final DeferredHolder<MobEffect, MobEffect> MARKED = MOB_EFFECTS.register("marked", () -> plain(MobEffectCategory.HARMFUL, 0xFF5252));
    public static final DeferredHolder<MobEffect, MobEffect> PROBLEM_DELIVERY = MOB_EFFECTS.register("problem_delivery", () -> plain(MobEffectCategory.HARMFUL, 0x8D6E63));
    public static final DeferredHolder<MobEffect, MobEffect> RED_HEAT_WARNING = MOB_EFFECTS.register("red_heat_warning", () -> plain(MobEffectCategory.BENEFICIAL, 0xE53935));
    // 反击（仁）
    public static final DeferredHolder<MobEffect, CounterEffect> REN_COUNTER = MOB_EFFECTS.register("ren_counter", () -> new CounterEffect(0xC62828));
    public static final DeferredHolder<MobEffect, MobEffect> SOURI_DRAGON = MOB_EFFECTS.register("souri_dragon", () -> plain(MobEffectCategory.BENEFICIAL, 0xFFB300));
    public static final DeferredHolder<MobEffect, MobEffect> SOURI_GOLD_SCALE = MOB_EFFECTS.register("souri_gold_scale", () -> plain(MobEffectCategory.BENEFICIAL, 0xFFD54F));
    public static final DeferredHolder<MobEffect, MobEffect> STORM_APPROACHING = MOB_EFFECTS.register("storm_approaching", () -> plain(MobEffectCategory.HARMFUL, 0x607D8B));
    public static final DeferredHolder<MobEffect, MobEffect> SUPER_ENERGY = MOB_EFFECTS.register("super_energy", () -> plain(MobEffectCategory.BENEFICIAL, 0x00E5FF));
    /**
     * NEUTRAL is the only category of its kind here; AstralEventSystem gives this effect to
     * investigation targets, while the triggering player receives INVESTIGATION_BONUS.
     */
    public static final DeferredHolder<MobEffect, MobEffect> UNDERCOVER_INVESTIGATION = MOB_EFFECTS.register("undercover_investigation", () -> plain(MobEffectCategory.NEUTRAL, 0x455A64));

    /**
     * Every effect above, in declaration order. The platform resolves astral effect ids against
     * this list, and the tooltip descriptions cover only these.
     */
    public static final List<DeferredHolder<MobEffect, ? extends MobEffect>> ALL = List.of(
            ABYSS_MARK, ALANA_IRON_MAIDEN, AME_LOVE, AME_OVERDOSE, BERSERK, BLUE_CURSE, CHARGE, CONCEALMENT,
            CUTTER_READY, DEEPSEEK_FISHING, DICE_BLESSING, DOROTHY_SOCIALITE, DOROTHY_WARMTH, FATE_GUIDANCE, GOURD_DRINK,
            HANNA_DOLL_CRAFT, HANNA_FLOAT, HEALING, HOLY_SWORD_GUARD, IMMORTAL_BREW, INKSHADOW_STACK,
            INVESTIGATION_BONUS, JILL_MIXED, KANGEL_FAN, KANGEL_FAN_INDICATOR, LINGLING_SURGE,
            MARKED, PROBLEM_DELIVERY, RED_HEAT_WARNING, REN_COUNTER, SOURI_DRAGON, SOURI_GOLD_SCALE,
            STORM_APPROACHING, SUPER_ENERGY, UNDERCOVER_INVESTIGATION);

    /**
     * Only static holders are used, so the class is never instantiated.
     */
    private ModEffects() {
    }

    // MobEffect's constructor is protected, so plain effects are empty subclasses.
    private static MobEffect plain(MobEffectCategory category, int color) {
        // The empty body makes an anonymous subclass, because MobEffect's constructor cannot be
        // called directly from here; each call returns a separate instance.
        return new MobEffect(category, color) {
        };
    }
}
