package com.brinoren.astral_dice.screen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Client screen for {@link CardInventoryMenu}: the title, the player's slots and a blank panel
 * where art would go. Esc closes it, and the server's menu with it.
 */
public class CardInventoryScreen extends AbstractContainerScreen<CardInventoryMenu> {
    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 166;
    private static final int PANEL_COLOR = 0xFFC6C6C6;
    private static final int SLOT_COLOR = 0xFF8B8B8B;

    // Blank placeholder between the title and the inventory label.
    private static final int ART_X = 7;
    private static final int ART_Y = 17;
    private static final int ART_WIDTH = 162;
    private static final int ART_HEIGHT = 52;
    private static final int ART_COLOR = 0xFF555555;

    public CardInventoryScreen(CardInventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, GUI_WIDTH, GUI_HEIGHT);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        this.extractTransparentBackground(graphics);
        int x = this.leftPos;
        int y = this.topPos;
        graphics.fill(x, y, x + GUI_WIDTH, y + GUI_HEIGHT, PANEL_COLOR);
        graphics.fill(x + ART_X, y + ART_Y, x + ART_X + ART_WIDTH, y + ART_Y + ART_HEIGHT, ART_COLOR);
        // An 18x18 square behind each 16x16 slot.
        for (Slot slot : this.menu.slots) {
            graphics.fill(x + slot.x - 1, y + slot.y - 1, x + slot.x + 17, y + slot.y + 17, SLOT_COLOR);
        }
    }
}
