package com.brinoren.astral_dice.item.dice;

import java.util.function.IntUnaryOperator;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

/**
 * A dice tier registered through the API: its item, chip slots per star level and card slots.
 * Note the order: chipSlots comes before cardSlots.
 */
public record DiceTier(String id, Supplier<Item> item, IntUnaryOperator chipSlots, int cardSlots) {
}
