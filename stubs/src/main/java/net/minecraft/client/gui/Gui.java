// Stand-in for Minecraft's Gui (not served here): keeps the overlay message; the HUD layers draw through GuiLayerManager.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.GuiLayerManager;

public class Gui {
    private final Minecraft minecraft;
    private Component overlayMessage;
    private boolean animateOverlayMessageColor;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setOverlayMessage(Component message, boolean animateColor) {
        this.overlayMessage = message;
        this.animateOverlayMessageColor = animateColor;
    }

    public Component getOverlayMessage() {
        return overlayMessage;
    }

    /** Draws the registered HUD layers in order into the given graphics. */
    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        GuiLayerManager.render(graphics, deltaTracker);
    }
}
