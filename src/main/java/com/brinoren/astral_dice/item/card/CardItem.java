package com.brinoren.astral_dice.item.card;

import net.minecraft.world.item.Item;

/**
 * Plain card item: combat cards and other cards that are not played by right-click but installed
 * on a dice, given, traded or consumed by card choices.
 */
public class CardItem extends Item {

    public CardItem(Item.Properties properties) {
        super(properties);
    }
}
