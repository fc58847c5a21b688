/*
 * Client-side close step for the card-choice screen.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.screen.CardChoiceScreen;

import net.minecraft.client.Minecraft;

public final class CardChoiceClientHandler {
    private CardChoiceClientHandler() {}

    public static void closeIfToken(int token) {
        Minecraft minecraft = Minecraft.getInstance();
        // Only a card-choice screen with the same token is closed, so a close for an older token
        // leaves a newer screen open.
        if (minecraft.screen instanceof CardChoiceScreen screen && screen.token() == token) {
            minecraft.setScreen(null);
        }
    }
}
