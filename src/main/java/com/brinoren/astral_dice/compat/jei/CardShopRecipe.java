package com.brinoren.astral_dice.compat.jei;

import net.minecraft.world.item.Item;

/**
 * One sellable card row.
 *
 * @param card card item
 */
public record CardShopRecipe(Item card) {
}
