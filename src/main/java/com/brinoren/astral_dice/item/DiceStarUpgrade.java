package com.brinoren.astral_dice.item;

import com.brinoren.astral_dice.component.AstralGameplayConstants;
import com.brinoren.astral_dice.component.ModDataComponents;
import com.brinoren.astral_dice.component.WeaponEnhancement;
import com.brinoren.astral_dice.config.ModCommonConfig;
import com.brinoren.astral_dice.data.AstralDiceDataStore;
import com.brinoren.astral_dice.item.dice.DiceTierRegistry;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Anvil star-upgrade pure-data resolver.
 *
 * <p>Computes the star-coin cost, XP cost and result of a dice star upgrade. When
 * {@link ModCommonConfig#EXPERIMENTAL_STAR_UPGRADE} is on, the XP cost depends on the dice tier;
 * otherwise a fixed normal XP cost is used.
 */
public final class DiceStarUpgrade {

    // --- Default XP costs (used when no data entry is present) ---
    /** Default normal upgrade XP cost. */
    public static final int XP_COST_NORMAL = 10;
    /**
     * Per-tier XP costs, used only when the experimental flag is on and the data store gives no
     * positive cost for that tier; for example, a T4 dice costs 30.
     */
    public static final int XP_COST_T0 = 5;
    public static final int XP_COST_T1 = 10;
    public static final int XP_COST_T2 = 15;
    public static final int XP_COST_T3 = 20;
    public static final int XP_COST_T4 = 30;
    /**
     * Applies to a dice with none of the DICE_T0..DICE_T4 tags, which diceTier reports as -1.
     */
    public static final int XP_COST_UNTIERED = 5;

    private DiceStarUpgrade() {}

    /**
     * Read on every call rather than cached, so each cost query sees the current config value.
     */
    public static boolean experimentalEnabled() {
        return ModCommonConfig.EXPERIMENTAL_STAR_UPGRADE.get();
    }

    /**
     * Null and empty stacks are never dice. The fixed item list below also accepts dice that the
     * tier registry does not report.
     */
    public static boolean isDice(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        if (DiceTierRegistry.isDice(stack)) return true;
        return stack.is(ModItems.DICE.get()) || stack.is(ModItems.GOLDEN_DICE.get())
                || stack.is(ModItems.DIAMOND_DICE.get()) || stack.is(ModItems.NETHERITE_DICE.get())
                || stack.is(ModItems.EMERALD_DICE.get()) || stack.is(ModItems.GLASS_DICE.get())
                || stack.is(ModItems.NETHERRACK_DICE.get()) || stack.is(ModItems.OBSIDIAN_DICE.get())
                || stack.is(ModItems.WEIRD_DICE.get()) || stack.is(ModItems.AMETHYST_DICE.get())
                || stack.is(ModItems.CRIMSON_DICE.get()) || stack.is(ModItems.ENDER_DICE.get())
                || stack.is(ModItems.NETHER_STAR_DICE.get());
    }

    // ======================================================================
    // Queries
    // ======================================================================

    /** Star level of a dice stack, or -1 if invalid. */
    public static int starLevel(ItemStack stack) {
        // -1 keeps non-dice apart from a real star level.
        if (!isDice(stack)) return -1;
        return enhancementOf(stack).starLevel();
    }

    /**
     * Star-coin cost for this upgrade, data-driven with a default fallback.
     *
     * @param starLevel the dice's current star level
     * @return star-coin cost in coins, or -1 if the star cannot be upgraded further
     */
    public static int starCoinCost(int starLevel) {
        // A data cost of zero or below counts as absent and falls back to the default, so data
        // cannot make a star free.
        int fromData = AstralDiceDataStore.anvil().starCoinCostFor(starLevel);
        return fromData > 0 ? fromData : fallbackStarCoinCost(starLevel);
    }

    /**
     * Defaults are 15, 20 and 25 coins for stars 0, 1 and 2. Any other level gives -1, which
     * callers treat as "cannot upgrade".
     */
    private static int fallbackStarCoinCost(int starLevel) {
        return switch (starLevel) {
            case 0 -> 15;
            case 1 -> 20;
            case 2 -> 25;
            default -> -1;
        };
    }

    /** Star-coin cost for a specific dice stack. */
    public static int starCoinCost(ItemStack input) {
        if (!isDice(input)) return -1;
        return starCoinCost(enhancementOf(input).starLevel());
    }

    /**
     * Result of a successful star upgrade — a copy of {@code input} with star+1.
     *
     * <p>Returns empty if input is not a valid dice or is at max star.
     */
    public static ItemStack resultFor(ItemStack input) {
        if (!isDice(input)) return ItemStack.EMPTY;
        // The max-star check reuses the cost lookup, so a positive data cost for a higher star
        // raises the cap.
        int cost = starCoinCost(enhancementOf(input).starLevel());
        if (cost < 0) return ItemStack.EMPTY;
        return normalUpgraded(input);
    }

    /**
     * Upgrade a normal-card dice stack by one star.
     *
     * <p>Used costs and stones are kept, both card costs are updated to the card cost for the
     * new star level, starLevel -> current + 1. Returns empty for invalid / max star.
     */
    public static ItemStack normalUpgraded(ItemStack input) {
        if (!isDice(input)) return ItemStack.EMPTY;
        WeaponEnhancement enhancement = enhancementOf(input);
        int star = enhancement.starLevel();
        // Repeats the cap check so this method is safe to call directly, not only through
        // resultFor.
        if (starCoinCost(star) < 0) return ItemStack.EMPTY;

        // Works on a copy, so the input stack is left unchanged.
        ItemStack out = input.copy();
        // Field order is used cost, card cost, used defense cost, defense card cost, star, stones.
        // Both card costs move to the new star; used costs and stones carry over.
        setEnhancement(out, new WeaponEnhancement(
                enhancement.usedCost(),
                AstralGameplayConstants.cardCostForStar(star + 1),
                enhancement.usedDefenseCost(),
                AstralGameplayConstants.cardCostForStar(star + 1),
                star + 1,
                enhancement.appliedStones()));
        return out;
    }

    /**
     * Reset the vanilla output of a crafted-dice swap upgrade.
     *
     * <p>Keeps the item itself but resets the enhancement to star 0 with no used costs and no
     * applied stones.
     */
    public static ItemStack resetCraftedResult(ItemStack result) {
        // Non-dice results become empty rather than passing through unchanged.
        if (!isDice(result)) return ItemStack.EMPTY;
        ItemStack out = result.copy();
        setEnhancement(out, new WeaponEnhancement(
                0,
                AstralGameplayConstants.cardCostForStar(0),
                0,
                AstralGameplayConstants.cardCostForStar(0),
                0,
                List.of()));
        return out;
    }

    /**
     * XP cost for this upgrade.
     *
     * <p>Flag OFF: fixed normal XP cost from data or default.
     * <p>Flag ON: tier-based XP cost from data or default. Tier -1 (no tier tag)
     * uses the untiered default.
     */
    public static int xpCostFor(ItemStack input) {
        // With the flag off, the tier is ignored; a non-positive data value falls back to 10.
        if (!experimentalEnabled()) {
            int fromData = AstralDiceDataStore.anvil().xpCostNormal();
            return fromData > 0 ? fromData : XP_COST_NORMAL;
        }
        int tier = diceTier(input);
        int fromData = AstralDiceDataStore.anvil().xpCostForTier(tier);
        return fromData > 0 ? fromData : fallbackXpCost(tier);
    }

    /**
     * Tags are checked from T0 up, so a dice tagged with several tiers takes the lowest.
     */
    private static int diceTier(ItemStack input) {
        if (input == null || input.isEmpty()) return -1;
        if (input.is(ModTags.Items.DICE_T0)) return 0;
        if (input.is(ModTags.Items.DICE_T1)) return 1;
        if (input.is(ModTags.Items.DICE_T2)) return 2;
        if (input.is(ModTags.Items.DICE_T3)) return 3;
        if (input.is(ModTags.Items.DICE_T4)) return 4;
        return -1;
    }

    private static int fallbackXpCost(int tier) {
        return switch (tier) {
            case 0 -> XP_COST_T0;
            case 1 -> XP_COST_T1;
            case 2 -> XP_COST_T2;
            case 3 -> XP_COST_T3;
            case 4 -> XP_COST_T4;
            default -> XP_COST_UNTIERED;
        };
    }

    // ======================================================================
    // Internals
    // ======================================================================

    private static WeaponEnhancement enhancementOf(ItemStack stack) {
        // A stack without the component reads as WeaponEnhancement.EMPTY.
        return stack.getOrDefault(ModDataComponents.WEAPON_ENHANCEMENT.get(), WeaponEnhancement.EMPTY);
    }

    private static void setEnhancement(ItemStack stack, WeaponEnhancement value) {
        stack.set(ModDataComponents.WEAPON_ENHANCEMENT.get(), value);
    }
}
