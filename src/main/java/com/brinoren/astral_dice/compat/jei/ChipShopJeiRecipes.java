/*
 * Turns the chip shop catalog into the item list that JEI pages are built from, keeping catalog
 * order.
 */
package com.brinoren.astral_dice.compat.jei;

import com.brinoren.astral_dice.shop.ChipShopCatalog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Chip-shop catalog items for JEI rows.
 */
public final class ChipShopJeiRecipes {

    private ChipShopJeiRecipes() {
    }

    public static List<Item> sellableChips() {
        List<Item> chips = new ArrayList<>();
        for (ChipShopCatalog.Entry entry : ChipShopCatalog.entries()) {
            Item item = entry.item();
            // Entries without an item, or whose item is air, are dropped; all others are kept,
            // duplicates included, each becoming its own page.
            if (item != null && item != Items.AIR) {
                chips.add(item);
            }
        }
        return chips;
    }
}
