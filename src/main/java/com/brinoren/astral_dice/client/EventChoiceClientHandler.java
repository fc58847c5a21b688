/*
 * Client entry points that open, update and close the event-choice screen. Each screen carries a
 * token, and countdown updates and close requests act only when the current screen is an
 * EventChoiceScreen with the same token. Messages for an earlier choice therefore leave a newer or
 * different screen alone.
 */
package com.brinoren.astral_dice.client;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public final class EventChoiceClientHandler {

    private EventChoiceClientHandler() {
    }

    public static void open(int token, Identifier firstEvent, Identifier secondEvent,
                            int firstDurationTicks, int secondDurationTicks, int timeoutTicks) {
        Minecraft.getInstance().setScreen(new EventChoiceScreen(
                token, firstEvent, secondEvent, firstDurationTicks, secondDurationTicks, timeoutTicks));
    }

    public static void updateCountdown(int token, int remainingTicks) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof EventChoiceScreen screen && screen.token() == token) {
            screen.setServerRemainingTicks(remainingTicks);
        }
    }

    public static void closeIfToken(int token) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof EventChoiceScreen screen && screen.token() == token) {
            // Sets the server-close flag before setScreen(null), so the screen is already marked
            // when it is taken down.
            screen.markClosedByServer();
            mc.setScreen(null);
        }
    }
}
