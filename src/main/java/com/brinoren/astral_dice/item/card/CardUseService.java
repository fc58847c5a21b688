package com.brinoren.astral_dice.item.card;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Plays a card on behalf of a user without a hand click (API {@code useCardOn}). Only effect cards
 * can be played, and only by players, since an effect is applied for a player user.
 */
public final class CardUseService {

    private CardUseService() {
    }

    /**
     * @return true if the card was played or, for a selector card, its target selection opened
     */
    public static boolean useCardFor(LivingEntity user, ItemStack card) {
        if (user == null || card == null || card.isEmpty() || user.level().isClientSide()) {
            return false;
        }
        if (!(user instanceof Player player) || !(card.getItem() instanceof BaseEffectCardItem effect)) {
            return false;
        }
        // Played through the card's use(), so its own checks (placement spot, Lingling sign) refuse
        // as a right-click does; a card from outside the hands is held in the main hand meanwhile.
        InteractionHand hand = player.getOffhandItem() == card ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack held = player.getItemInHand(hand);
        int slot = player.getInventory().getNonEquipmentItems().indexOf(card);
        player.setItemInHand(hand, card);
        boolean played = effect.use(player.level(), player, hand).consumesAction();
        if (held != card) {
            ItemStack after = player.getItemInHand(hand);
            player.setItemInHand(hand, held);
            // A card the refusal converted (repulsion without the sign) takes the card's slot.
            if (after != card && slot >= 0) {
                player.getInventory().setItem(slot, after);
            }
        }
        return played;
    }
}
