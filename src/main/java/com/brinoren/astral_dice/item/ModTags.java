package com.brinoren.astral_dice.item;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Item tag keys in the "astral_dice" namespace. Which items carry each tag is set by data files,
 * not here.
 */
public final class ModTags {
    /**
     * Private constructor; this class only holds constants.
     */
    private ModTags() {
    }

    /**
     * DiceStarUpgrade checks DICE_T0 to DICE_T4 in that order to work out the tier for XP costs.
     */
    public static final class Items {
        private Items() {
        }

        /** Tools that count as dice combat tools. */
        public static final TagKey<Item> DICE_COMBAT_TOOLS = ItemTags.create(
                Identifier.fromNamespaceAndPath("astral_dice", "dice_combat_tools"));
        /** Marks a card as exclusive to a specific owner. */
        public static final TagKey<Item> IS_EXCLUSIVE = ItemTags.create(
                Identifier.fromNamespaceAndPath("astral_dice", "is_exclusive"));
        /** Marks a card as an exclusive chip. */
        public static final TagKey<Item> EXCLUSIVE_CHIPS = ItemTags.create(
                Identifier.fromNamespaceAndPath("astral_dice", "exclusive_chips"));
        /** Marks a card/chip as Starlight School (星芒). */
        public static final TagKey<Item> SCHOOL_STARLIGHT = ItemTags.create(
                Identifier.fromNamespaceAndPath("astral_dice", "school_starlight"));
        /** Marks a card/chip as Healing School (治愈). */
        public static final TagKey<Item> SCHOOL_HEALING = ItemTags.create(
                Identifier.fromNamespaceAndPath("astral_dice", "school_healing"));
        /** Marks a card/chip as Mark School (标记). */
        public static final TagKey<Item> SCHOOL_MARK = ItemTags.create(
                Identifier.fromNamespaceAndPath("astral_dice", "school_mark"));
        /** Marks a card/chip as Charge School (蓄力). */
        public static final TagKey<Item> SCHOOL_CHARGE = ItemTags.create(
                Identifier.fromNamespaceAndPath("astral_dice", "school_charge"));
        /** Dice of tier T0. */
        public static final TagKey<Item> DICE_T0 = ItemTags.create(
                Identifier.fromNamespaceAndPath("astral_dice", "dice_t0"));
        /** Dice of tier T1. */
        public static final TagKey<Item> DICE_T1 = ItemTags.create(
                Identifier.fromNamespaceAndPath("astral_dice", "dice_t1"));
        /** Dice of tier T2. */
        public static final TagKey<Item> DICE_T2 = ItemTags.create(
                Identifier.fromNamespaceAndPath("astral_dice", "dice_t2"));
        /** Dice of tier T3. */
        public static final TagKey<Item> DICE_T3 = ItemTags.create(
                Identifier.fromNamespaceAndPath("astral_dice", "dice_t3"));
        /** Dice of tier T4. */
        public static final TagKey<Item> DICE_T4 = ItemTags.create(
                Identifier.fromNamespaceAndPath("astral_dice", "dice_t4"));
        /** Materials that can be consumed by the astral anvil. */
        public static final TagKey<Item> ASTRAL_ANVIL_MATERIALS = ItemTags.create(
                Identifier.fromNamespaceAndPath("astral_dice", "astral_anvil_materials"));
    }
}
