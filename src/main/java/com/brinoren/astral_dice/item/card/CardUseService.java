package com.brinoren.astral_dice.item.card;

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
        return effect.mayUse(player, card) && effect.useOnServer(player, card);
    }
}
