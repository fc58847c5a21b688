package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.item.ModTags;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.SpyglassItem;

/**
 * Predicates that decide whether an item counts as a "weapon" that
 * dice-combat should intercept.
 *
 * <p>Detection runs through these layers:
 * <ol>
 *   <li>Items whose id is in the extra-include set always qualify.</li>
 *   <li>Exclusions (blocks, bows, tools, shield, …) never qualify;
 *       items tagged as dice-combat tools are excluded unless they are axes.</li>
 *   <li>Everything else qualifies unless it is a firearm.</li>
 * </ol>
 */
final class DiceCombatWeapons {

    private DiceCombatWeapons() {
    }

    /**
     * held, extraIncludes and isFirearm must be non-null. isFirearm is consulted only for items
     * that pass every exclusion.
     */
    static boolean isMeleeWeapon(ItemStack held, Set<String> extraIncludes, Predicate<ItemStack> isFirearm) {
        if (held.isEmpty()) return false;
        Item item = held.getItem();

        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        // Ids are compared in "namespace:path" string form. A match here wins over every exclusion
        // and over the firearm check.
        if (id != null && extraIncludes.contains(id.toString())) return true;

        if (held.is(Items.SHIELD)
                || item instanceof BlockItem
                || item instanceof ProjectileWeaponItem
                || item instanceof BucketItem
                || item instanceof FishingRodItem
                || item instanceof ShearsItem
                || item instanceof FlintAndSteelItem
                || item instanceof BrushItem
                || item instanceof SpyglassItem
                || held.is(ItemTags.PICKAXES)
                || held.is(ItemTags.SHOVELS)
                || held.is(ItemTags.HOES)) {
            return false;
        }

        // Axes stay eligible even when tagged as dice-combat tools.
        if (!held.is(ItemTags.AXES) && held.is(ModTags.Items.DICE_COMBAT_TOOLS)) return false;

        // The firearm test runs last, so it only sees items that nothing above has already
        // accepted or rejected.
        return !isFirearm.test(held);
    }
}
