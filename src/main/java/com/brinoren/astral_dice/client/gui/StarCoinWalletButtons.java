/*
 * Listens for client screen setup and, for the player inventory screen only, adds one button.
 * Pressing it sends a StarCoinWalletPayload built with no arguments to the server, and the client
 * does no wallet work itself.
 */
package com.brinoren.astral_dice.client.gui;

import com.brinoren.astral_dice.network.StarCoinWalletPayload;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Adds a "deposit star coins" button above the player inventory screen. */
@EventBusSubscriber(modid = "astral_dice", value = Dist.CLIENT)
public final class StarCoinWalletButtons {
    /** Inventory screen background size, used to place the button at its top-right corner. */
    private static final int INVENTORY_WIDTH = 176;
    private static final int INVENTORY_HEIGHT = 166;
    private static final int BUTTON_WIDTH = 60;
    private static final int BUTTON_HEIGHT = 16;

    private StarCoinWalletButtons() {
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof InventoryScreen)) return;
        // Puts the button's right edge on the centred background's right edge. On a 427-wide
        // screen, (427 + 176) / 2 = 301, and minus 60 gives x = 241, so the button spans 241..301.
        int x = (screen.width + INVENTORY_WIDTH) / 2 - BUTTON_WIDTH;
        // Puts the button's bottom 2 pixels above the background's top. On a 240-high screen, (240
        // - 166) / 2 = 37, and minus 16 and 2 gives y = 19, so the button spans 19..35.
        int y = (screen.height - INVENTORY_HEIGHT) / 2 - BUTTON_HEIGHT - 2;
        event.addListener(Button.builder(Component.translatable("gui.astral_dice.wallet_deposit"),
                        button -> ClientPacketDistributor.sendToServer(new StarCoinWalletPayload()))
                .bounds(x, y, BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());
    }
}
