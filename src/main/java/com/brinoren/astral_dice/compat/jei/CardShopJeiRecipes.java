/*
 * Lists the card items in the shop catalog that pass the sellable filter. It resolves each entry's
 * supplier and keeps catalog order in a new mutable list.
 */
package com.brinoren.astral_dice.compat.jei;

import com.brinoren.astral_dice.shop.CardShopCatalog;
import com.brinoren.astral_dice.shop.CardTradeFilter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;

public final class CardShopJeiRecipes {
    private CardShopJeiRecipes() {
    }

    public static List<Item> sellableCards() {
        List<Item> cards = new ArrayList<>();
        for (CardShopCatalog.PoolEntry entry : CardShopCatalog.entries()) {
            Item item = entry.item().get();
            if (CardTradeFilter.isSellable(item)) {
                cards.add(item);
            }
        }
        return cards;
    }
}
