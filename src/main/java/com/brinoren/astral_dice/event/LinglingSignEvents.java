package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.item.sign.LinglingSignManager;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

/**
 * NeoForge bus reactions for the Lingling sign. The sign-specific logic lives in
 * {@link LinglingSignManager}.
 */
@EventBusSubscriber(modid = "astral_dice")
public final class LinglingSignEvents {

    private LinglingSignEvents() {}

    /**
     * After a pickup, reconciles the player's inventory; if the sign is equipped, barricades in the
     * inventory are converted as well.
     */
    @SubscribeEvent
    public static void onItemPickup(ItemEntityPickupEvent.Post event) {
        Player player = event.getPlayer();
        // Runs only on the logical server. The player is null-checked before use.
        if (player == null || player.level().isClientSide()) {
            return;
        }
        // The inventory is reconciled on every pickup, even without the sign. Barricades are
        // converted only while the sign is equipped.
        LinglingSignManager.reconcileInventory(player);
        if (!LinglingSignManager.isEquipped(player)) {
            return;
        }
        LinglingSignManager.convertBarricadesInInventory(player);
    }

    /**
     * A repulsion item tossed by a player with the sign equipped turns back into a barricade.
     */
    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        // The null check comes first because the entity's level is read next.
        if (event.getEntity() == null) {
            return;
        }
        ItemEntity entity = event.getEntity();
        if (entity.level().isClientSide()) {
            return;
        }
        Player player = event.getPlayer();
        if (player == null || !LinglingSignManager.isEquipped(player)) {
            return;
        }
        ItemStack stack = entity.getItem();
        if (!LinglingSignManager.isRepulsion(stack)) {
            return;
        }
        // Only the stack on the dropped entity changes, so the toss goes ahead but the world
        // receives a barricade.
        entity.setItem(LinglingSignManager.toBarricade(stack));
    }
}
