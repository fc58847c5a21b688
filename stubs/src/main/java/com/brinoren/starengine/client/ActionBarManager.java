// Stand-in for StarEngine's ActionBarManager (same maker's library, not served here; written from the mod's calls): shows a message over the hotbar.
package com.brinoren.starengine.client;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ActionBarManager {
    private static Component current;
    private static int durationTicks;

    private ActionBarManager() {
    }

    public static void show(Component message, int durationTicks) {
        ActionBarManager.current = message;
        ActionBarManager.durationTicks = durationTicks;
        Minecraft.getInstance().gui.setOverlayMessage(message, false);
    }

    public static Component current() {
        return current;
    }

    public static int durationTicks() {
        return durationTicks;
    }
}
