package com.brinoren.astral_dice.item;

import com.brinoren.astral_dice.combat.CardRegistry;
import com.brinoren.astral_dice.component.AppliedStone;
import com.brinoren.astral_dice.component.ModDataComponents;
import com.brinoren.astral_dice.item.card.TemporaryCardUtil;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Converts an {@link AppliedStone} card snapshot back into a tangible ItemStack on the player.
 * Cards always carry their {@code uses} component; temporary cards are also re-marked for their owner.
 */
public final class CardReturnHelper {

    private CardReturnHelper() {}

    /**
     * Returns the snapshot cards in {@code stones} to {@code player}'s inventory (dropping them when
     * the inventory is full, except in creative).
     *
     * @return count returned (0 when {@code stones} is null/empty or the player is on the client).
     */
    public static int returnCards(Player player, List<AppliedStone> stones) {
        if (player == null || stones == null || stones.isEmpty()) return 0;
        if (player.level().isClientSide()) return 0;

        int returned = 0;
        for (AppliedStone stone : stones) {
            if (stone == null) continue;
            ItemStack stack = buildCard(player, stone);
            // A type with no matching item is skipped and not counted.
            if (stack.isEmpty()) continue;

            // In creative, a card that does not fit is neither added nor dropped.
            if (!player.getInventory().add(stack) && !player.isCreative()) {
                player.drop(stack, false);
            }
            // Counted whether the card was added, dropped, or not kept in creative.
            returned++;
        }
        return returned;
    }

    private static ItemStack buildCard(Player player, AppliedStone stone) {
        ItemStack stack = CardRegistry.typeToItem(stone.type());
        if (stack.isEmpty()) return ItemStack.EMPTY;

        // The uses value is copied unchanged from the snapshot.
        stack.set(ModDataComponents.CARD_USES.get(), stone.uses());
        if (stone.temporary()) {
            TemporaryCardUtil.mark(player, stack, stone.ownerId());
        }
        return stack;
    }
}
