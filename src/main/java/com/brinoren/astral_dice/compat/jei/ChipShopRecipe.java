package com.brinoren.astral_dice.compat.jei;

import net.minecraft.world.item.Item;

/**
 * One chip-shop JEI row.
 *
 * @param chip purchasable chip item
 */
public record ChipShopRecipe(Item chip) {
}
