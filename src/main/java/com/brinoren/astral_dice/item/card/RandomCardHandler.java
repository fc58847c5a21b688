package com.brinoren.astral_dice.item.card;

import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.chip.VitaminPillChipItem;
import com.brinoren.astral_dice.shop.CardShopCatalog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Hands out cards: a weighted random card from the live card pool, or a fixed card. */
public final class RandomCardHandler {

    /** Which cards a random draw may give. */
    public enum CardCategory { ALL, COMBAT, EFFECT }

    private RandomCardHandler() {
    }

    /**
     * Gives one random card of the category, drawn by the pool weights (rare cards more often).
     *
     * @return the card given, or an empty stack if none fits or on the client
     */
    public static ItemStack giveCardTo(Player player, CardCategory category) {
        if (player == null || player.level().isClientSide()) return ItemStack.EMPTY;
        List<ItemStack> cards = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        int total = 0;
        for (CardShopCatalog.PoolEntry entry : CardShopCatalog.entries()) {
            ItemStack stack = new ItemStack(entry.item().get());
            if (entry.weight() <= 0 || !matches(stack, category)) continue;
            cards.add(stack);
            weights.add(entry.weight());
            total += entry.weight();
        }
        if (total <= 0) return ItemStack.EMPTY;
        int roll = player.getRandom().nextInt(total);
        for (int i = 0; i < cards.size(); i++) {
            roll -= weights.get(i);
            if (roll < 0) {
                return give(player, cards.get(i));
            }
        }
        return ItemStack.EMPTY;
    }

    /** Gives one card of the given item. */
    public static ItemStack giveFixedCardTo(Player player, Item card) {
        if (player == null || card == null || player.level().isClientSide()) return ItemStack.EMPTY;
        return give(player, new ItemStack(card));
    }

    private static boolean matches(ItemStack stack, CardCategory category) {
        if (stack.isEmpty()) return false;
        return switch (category) {
            case ALL -> ModItems.isCardItem(stack);
            case COMBAT -> ModItems.isCombatCard(stack);
            case EFFECT -> ModItems.isEffectCard(stack);
        };
    }

    private static ItemStack give(Player player, ItemStack card) {
        // Goes through the card-obtain path so chips reacting to new cards see it.
        VitaminPillChipItem.giveCard(player, card.copy());
        return card;
    }
}
