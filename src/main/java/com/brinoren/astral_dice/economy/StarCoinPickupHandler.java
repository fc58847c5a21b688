/*
 * Intercepts item pickups before they happen: when auto-deposit is on and the stack is currency,
 * it tries to move the coins into the player's wallet, and only on success blocks the normal
 * pickup and removes the item entity.
 */
package com.brinoren.astral_dice.economy;

import net.minecraft.util.TriState;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

@EventBusSubscriber(modid = "astral_dice")
public final class StarCoinPickupHandler {

    private StarCoinPickupHandler() {
    }

    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Pre event) {
        if (!StarCoinCurrency.isAutoDepositEnabled()) {
            return;
        }

        Player player = event.getPlayer();
        ItemEntity itemEntity = event.getItemEntity();
        if (player == null || itemEntity == null) {
            return;
        }

        ItemStack stack = itemEntity.getItem();
        if (!StarCoinCurrency.isCurrency(stack)) {
            return;
        }

        // If absorption fails the event is left untouched, so the stack is picked up into the
        // inventory as usual.
        if (!StarCoinCurrency.tryAbsorbIntoWallet(player, stack)) {
            return;
        }

        // Coins went into the wallet, so the item must not also land in the inventory
        event.setCanPickup(TriState.FALSE);
        // Discarding the entity removes the coins from the world so they cannot be picked up or
        // deposited a second time.
        itemEntity.discard();
    }
}
