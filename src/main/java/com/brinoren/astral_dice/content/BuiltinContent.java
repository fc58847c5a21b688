/*
 * Registers a fixed catalogue of chips and signs with AstralDiceApi when register is called. The
 * catalogue is two static tables: chip entries that each pair an id with a school, a category and
 * a tier, and a plain list of sign ids. register walks both tables in array order. Every chip gets
 * the same base price and a weight derived from its tier by weightOf. Every sign gets one shared
 * school string and one shared cooldown. The class keeps no record of having run, so each call to
 * register repeats every registration.
 */
package com.brinoren.astral_dice.content;

import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.content.chip.ChipCategory;
import com.brinoren.starengine.api.content.chip.ChipSchool;

/**
 * A static-only holder: it is final and its constructor is private, so the tables and register are
 * reached only through the class itself.
 */
public final class BuiltinContent {

    /**
     * Every chip is registered with this price whatever its tier, so tier affects only the weight
     * passed alongside it.
     */
    private static final int CHIP_BASE_PRICE = 10;
    /**
     * The weight for tier 1 and for any tier value that weightOf does not match explicitly.
     */
    private static final int WEIGHT_RARE = 6;
    /**
     * The weight for tier 2. The three weights fall as tier rises: 6, then 3, then 2.
     */
    private static final int WEIGHT_EPIC = 3;
    /**
     * The weight for tier 3, the smallest of the three.
     */
    private static final int WEIGHT_LEGENDARY = 2;

    /**
     * Signs take their school as a plain String, unlike chips, which use the ChipSchool enum, so
     * this value is not checked against that enum here.
     */
    private static final String SIGN_SCHOOL = "generic";

    /**
     * Each chip's tier here is 1, 2 or 3 and is mapped to a weight rather than passed on as is.
     * Entries are registered in this order, and ids are not checked for duplicates before they
     * reach the API.
     */
    private static final ChipEntry[] CHIPS = {
            new ChipEntry("atm_chip", ChipSchool.STARLIGHT, ChipCategory.ECONOMY, 1),
            new ChipEntry("bank_card_high_chip", ChipSchool.STARLIGHT, ChipCategory.ECONOMY, 2),
            new ChipEntry("bank_card_low_chip", ChipSchool.STARLIGHT, ChipCategory.ECONOMY, 1),
            new ChipEntry("bank_card_unlimited_chip", ChipSchool.STARLIGHT, ChipCategory.ECONOMY, 3),
            new ChipEntry("eight_sided_dice_chip", ChipSchool.STARLIGHT, ChipCategory.ECONOMY, 1),
            new ChipEntry("extra_battery_chip", ChipSchool.GENERIC, ChipCategory.SUPPORT, 2),
            new ChipEntry("flashlight_burst_chip", ChipSchool.STARLIGHT, ChipCategory.ATTACK, 3),
            new ChipEntry("flashlight_chip", ChipSchool.STARLIGHT, ChipCategory.ATTACK, 2),
            new ChipEntry("fortune_stick_chip", ChipSchool.STARLIGHT, ChipCategory.ATTACK, 2),
            new ChipEntry("golden_shooting_star_chip", ChipSchool.STARLIGHT, ChipCategory.ATTACK, 3),
            new ChipEntry("purple_shooting_star_chip", ChipSchool.STARLIGHT, ChipCategory.ATTACK, 2),
            new ChipEntry("star_coin_hammer_chip", ChipSchool.STARLIGHT, ChipCategory.ATTACK, 3),
            new ChipEntry("abyss_reagent_chip", ChipSchool.HEALING, ChipCategory.HEAL, 2),
            new ChipEntry("big_bowl_stew_chip", ChipSchool.HEALING, ChipCategory.HEAL, 3),
            new ChipEntry("buffer_shield_chip", ChipSchool.HEALING, ChipCategory.HEAL, 1),
            new ChipEntry("candy_chip", ChipSchool.HEALING, ChipCategory.HEAL, 2),
            new ChipEntry("cutter_blade_chip", ChipSchool.HEALING, ChipCategory.ATTACK, 3),
            new ChipEntry("cutter_chip", ChipSchool.HEALING, ChipCategory.ATTACK, 2),
            new ChipEntry("friendship_badge_chip", ChipSchool.HEALING, ChipCategory.HEAL, 2),
            new ChipEntry("medkit_complete_chip", ChipSchool.HEALING, ChipCategory.HEAL, 3),
            new ChipEntry("medkit_emergency_chip", ChipSchool.HEALING, ChipCategory.HEAL, 1),
            new ChipEntry("vitamin_pill_chip", ChipSchool.HEALING, ChipCategory.HEAL, 2),
            new ChipEntry("eagle_scope_chip", ChipSchool.MARK, ChipCategory.ATTACK, 3),
            new ChipEntry("hand_fan_big_chip", ChipSchool.MARK, ChipCategory.SUPPORT, 2),
            new ChipEntry("hand_fan_small_chip", ChipSchool.MARK, ChipCategory.SUPPORT, 1),
            new ChipEntry("magic_quiver_chip", ChipSchool.MARK, ChipCategory.SUPPORT, 2),
            new ChipEntry("marker_sprayer_chip", ChipSchool.MARK, ChipCategory.SUPPORT, 1),
            new ChipEntry("ninja_star_chip", ChipSchool.MARK, ChipCategory.ATTACK, 3),
            new ChipEntry("scope_chip", ChipSchool.MARK, ChipCategory.ATTACK, 2),
            new ChipEntry("sensor_chip", ChipSchool.MARK, ChipCategory.SUPPORT, 2),
            new ChipEntry("target_chip", ChipSchool.MARK, ChipCategory.ATTACK, 1),
            new ChipEntry("advanced_peripherals_chip", ChipSchool.CHARGE, ChipCategory.ATTACK, 2),
            new ChipEntry("airbag_chip", ChipSchool.CHARGE, ChipCategory.SUPPORT, 2),
            new ChipEntry("current_core_chip", ChipSchool.CHARGE, ChipCategory.REINFORCE, 2),
            new ChipEntry("electric_glove_chip", ChipSchool.CHARGE, ChipCategory.ATTACK, 2),
            new ChipEntry("electric_sword_chip", ChipSchool.CHARGE, ChipCategory.ATTACK, 1),
            new ChipEntry("energy_recycler_chip", ChipSchool.CHARGE, ChipCategory.REINFORCE, 1),
            new ChipEntry("infinite_grid_chip", ChipSchool.CHARGE, ChipCategory.REINFORCE, 2),
            new ChipEntry("perpetual_motion_chip", ChipSchool.CHARGE, ChipCategory.REINFORCE, 3),
            new ChipEntry("primordial_core_chip", ChipSchool.CHARGE, ChipCategory.REINFORCE, 3),
            new ChipEntry("railgun_chip", ChipSchool.CHARGE, ChipCategory.ATTACK, 3),
            new ChipEntry("warp_engine_chip", ChipSchool.CHARGE, ChipCategory.REINFORCE, 1),
            new ChipEntry("adrenaline_high_chip", ChipSchool.GENERIC, ChipCategory.ATTACK, 3),
            new ChipEntry("adrenaline_low_chip", ChipSchool.GENERIC, ChipCategory.ATTACK, 2),
            new ChipEntry("big_backpack_chip", ChipSchool.GENERIC, ChipCategory.REINFORCE, 2),
            new ChipEntry("bookmark_chip", ChipSchool.GENERIC, ChipCategory.ATTACK, 1),
            new ChipEntry("boxing_gloves_high_chip", ChipSchool.GENERIC, ChipCategory.ATTACK, 3),
            new ChipEntry("boxing_gloves_low_chip", ChipSchool.GENERIC, ChipCategory.ATTACK, 1),
            new ChipEntry("boxing_gloves_medium_chip", ChipSchool.GENERIC, ChipCategory.ATTACK, 2),
            new ChipEntry("cursed_sword_chip", ChipSchool.GENERIC, ChipCategory.ATTACK, 1),
            new ChipEntry("magic_tome_chip", ChipSchool.GENERIC, ChipCategory.SUPPORT, 2),
            new ChipEntry("member_recommendation_chip", ChipSchool.GENERIC, ChipCategory.ECONOMY, 1),
            new ChipEntry("moto_helmet_high_chip", ChipSchool.GENERIC, ChipCategory.REINFORCE, 3),
            new ChipEntry("moto_helmet_low_chip", ChipSchool.GENERIC, ChipCategory.REINFORCE, 1),
            new ChipEntry("moto_helmet_medium_chip", ChipSchool.GENERIC, ChipCategory.REINFORCE, 2),
            new ChipEntry("perfect_branch_chip", ChipSchool.GENERIC, ChipCategory.REINFORCE, 3),
            new ChipEntry("piercing_gun_chip", ChipSchool.GENERIC, ChipCategory.ATTACK, 3),
            new ChipEntry("piggy_bank_chip", ChipSchool.GENERIC, ChipCategory.ECONOMY, 1),
            new ChipEntry("revenge_halberd_chip", ChipSchool.GENERIC, ChipCategory.ATTACK, 2),
            new ChipEntry("sandwich_high_chip", ChipSchool.GENERIC, ChipCategory.REINFORCE, 3),
            new ChipEntry("sandwich_low_chip", ChipSchool.GENERIC, ChipCategory.REINFORCE, 1),
            new ChipEntry("sandwich_medium_chip", ChipSchool.GENERIC, ChipCategory.REINFORCE, 2),
            new ChipEntry("satellite_chip", ChipSchool.GENERIC, ChipCategory.SUPPORT, 3),
            new ChipEntry("smart_watch_chip", ChipSchool.GENERIC, ChipCategory.SUPPORT, 2),
            new ChipEntry("speed_skates_high_chip", ChipSchool.GENERIC, ChipCategory.REINFORCE, 3),
            new ChipEntry("speed_skates_low_chip", ChipSchool.GENERIC, ChipCategory.REINFORCE, 1),
            new ChipEntry("speed_skates_medium_chip", ChipSchool.GENERIC, ChipCategory.REINFORCE, 2),
            new ChipEntry("sword_in_stone_epic_chip", ChipSchool.GENERIC, ChipCategory.ATTACK, 2),
            new ChipEntry("sword_in_stone_legendary_chip", ChipSchool.GENERIC, ChipCategory.ATTACK, 3),
            new ChipEntry("whetstone_chip", ChipSchool.GENERIC, ChipCategory.ATTACK, 2)
    };

    /**
     * Each id here is registered as a sign with SIGN_SCHOOL and the cooldown set in register, so
     * no sign carries its own settings.
     */
    private static final String[] SIGNS = {
            "parunan_sign",
            "jasmine_sign",
            "misaki_sign",
            "mimi_sign",
            "lulu_sign",
            "komachi_sign",
            "padman_sign",
            "fanny_sign",
            "rin_sign",
            "haiqing_sign",
            "papara_sign",
            "bonnie_sign",
            "fen_sign",
            "nancy_lu_sign",
            "moses_sign",
            "pandaman_sign",
            "ren_sign",
            "zhao_sign",
            "teru_sign",
            "nardis_sign",
            "mamushi_sign",
            "sherry_sign",
            "hanna_sign",
            "kangel_sign",
            "ame_sign",
            "megas_sign",
            "lingling_sign",
            "jill_sign",
            "souri_sign",
            "al_sign",
            "inkshadow_sign",
            "dorothy_sign",
            "alana_sign",
            "deepseek_sign",
            "sykes_sign",
            "z3000_sign"
    };

    /**
     * Private so the class cannot be instantiated; all access goes through the static register
     * method.
     */
    private BuiltinContent() {
    }

    /**
     * Registers all chips first and then all signs, one API call per table entry, with no return
     * value and no exception handling of its own.
     */
    public static void register() {
        for (ChipEntry chip : CHIPS) {
            // Each chip's tier is converted here. For example, railgun_chip with tier 3 leads to
            // registerChip with id railgun_chip, CHARGE, ATTACK, price 10 and weight 2, while
            // target_chip with tier 1 gets weight 6.
            AstralDiceApi.registerChip(chip.id(), chip.school(), chip.category(), CHIP_BASE_PRICE, weightOf(chip.tier()));
        }
        // One value is shared by every sign. It is a local rather than a constant field, so
        // changing it here changes the cooldown for all signs at once.
        int cooldown = 3600;
        for (String sign : SIGNS) {
            // Uses the same school string and cooldown for every entry, so two signs differ only
            // by their id.
            AstralDiceApi.registerSign(sign, SIGN_SCHOOL, cooldown);
        }
    }

    /**
     * Maps a chip tier to a registration weight. Tier 3 yields 2 and tier 2 yields 3. Any other
     * value, including 1, 0 or a negative number, falls to the default and yields 6, so an
     * out-of-range tier never throws.
     */
    private static int weightOf(int tier) {
        return switch (tier) {
            case 3 -> WEIGHT_LEGENDARY;
            case 2 -> WEIGHT_EPIC;
            default -> WEIGHT_RARE;
        };
    }

    /**
     * Immutable row of the chip table; tier is stored unchecked and is only ever read through
     * weightOf.
     */
    private record ChipEntry(String id, ChipSchool school, ChipCategory category, int tier) {
    }
}
