/*
 * Client screen for the star anvil menu. It draws a custom background, a gold centered title and a
 * cost label built from the menu's synced level cost. The vanilla anvil error sprite appears over
 * the arrow when an input slot holds something but no result exists. While AstralAnvilJeiBridge
 * reports it is available, hovering the arrow area shows a tooltip. A left click there asks the
 * bridge to show recipes for the dice, or else for the result, and falls back to normal click
 * handling when the bridge returns false.
 */
package com.brinoren.astral_dice.screen;

import com.brinoren.astral_dice.compat.jei.AstralAnvilJeiBridge;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class AstralAnvilScreen extends AbstractContainerScreen<AstralAnvilMenu> {
    private static final Identifier BACKGROUND = Identifier.fromNamespaceAndPath("astral_dice",
            "textures/gui/shop/astral_anvil.png");
    private static final Identifier ERROR_SPRITE = Identifier.withDefaultNamespace("container/anvil/error");

    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 166;
    private static final int TITLE_Y = 6;
    private static final int TITLE_COLOR = 0xFFFFD700;
    private static final Component TITLE = Component.translatableWithFallback("container.astral_dice.astral_anvil", "星愿铁砧");

    private static final int COST_Y = 69;
    private static final int COST_RIGHT = 166;
    private static final int COST_BOX_TOP = 67;
    private static final int COST_BOX_BOTTOM = 79;
    private static final int COST_BOX_COLOR = 0x4F000000;
    private static final int COST_COLOR = 0xFF80FF20;
    private static final int COST_COLOR_TOO_EXPENSIVE = 0xFFFF6060;
    private static final int COST_TOO_EXPENSIVE_THRESHOLD = 40;

    private static final int ERROR_X = 103;
    private static final int ERROR_Y = 36;
    private static final int ERROR_WIDTH = 28;
    private static final int ERROR_HEIGHT = 21;

    private static final int RECIPE_X = 108;
    private static final int RECIPE_Y = 36;
    private static final int RECIPE_WIDTH = 23;
    private static final int RECIPE_HEIGHT = 21;
    private static final Component RECIPE_TOOLTIP = Component.translatable("gui.astral_dice.astral_anvil.show_recipes");

    public AstralAnvilScreen(AstralAnvilMenu menu, Inventory inventory, Component component) {
        super(menu, inventory, component, GUI_WIDTH, GUI_HEIGHT);
        // Centers the title in the 176-pixel width; for example, a title 48 pixels wide gets x =
        // (176 - 48) / 2 = 64.
        this.titleLabelX = (this.imageWidth - this.font.width(TITLE)) / 2;
        this.titleLabelY = TITLE_Y;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        this.extractTransparentBackground(graphics);
        // Draws the full 176×166 texture at 1:1 scale from its top-left corner onto the GUI
        // origin.
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACKGROUND,
                this.leftPos, this.topPos, 0.0F, 0.0F, GUI_WIDTH, GUI_HEIGHT, 176, 166);
        if (hasInvalidInput()) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, ERROR_SPRITE,
                    this.leftPos + ERROR_X, this.topPos + ERROR_Y, ERROR_WIDTH, ERROR_HEIGHT);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, TITLE, this.titleLabelX, this.titleLabelY, TITLE_COLOR, false);
        extractCostLabel(graphics);
    }

    private void extractCostLabel(GuiGraphicsExtractor graphics) {
        int cost = this.menu.getCost();
        // A cost of 0 means the menu has no result, so no label is drawn.
        if (cost <= 0) return;

        Component label = Component.translatable("container.repair.cost", cost);
        int color = COST_COLOR;
        // In this screen the 40-level threshold only changes the label and its color. Below it,
        // red text means the result slot refuses pickup, for example because the player has too
        // few levels.
        if (!isCreative() && cost >= COST_TOO_EXPENSIVE_THRESHOLD) {
            label = Component.translatable("container.repair.expensive");
            color = COST_COLOR_TOO_EXPENSIVE;
        } else if (!canPickupResult()) {
            color = COST_COLOR_TOO_EXPENSIVE;
        }

        // The label is right-aligned to x 166, over a dark box that starts 2 pixels left of the
        // text and spans y 67 to 79.
        int left = COST_RIGHT - this.font.width(label);
        graphics.fill(left - 2, COST_BOX_TOP, COST_RIGHT, COST_BOX_BOTTOM, COST_BOX_COLOR);
        graphics.text(this.font, label, left, COST_Y, color);
    }

    private boolean isCreative() {
        return this.minecraft != null && this.minecraft.player != null && this.minecraft.player.hasInfiniteMaterials();
    }

    private boolean canPickupResult() {
        // With no client player available, pickup is treated as allowed, so the label stays green.
        return this.minecraft == null || this.minecraft.player == null
                || this.menu.getSlot(AstralAnvilMenu.RESULT_SLOT).mayPickup(this.minecraft.player);
    }

    private boolean isOverRecipeArrow(double mouseX, double mouseY) {
        int x = (int)mouseX - this.leftPos;
        int y = (int)mouseY - this.topPos;
        // Bounds are half-open relative to the GUI origin, covering x 108 to 130 and y 36 to 56; a
        // relative point at (131, 40) falls outside.
        return x >= RECIPE_X && x < RECIPE_X + RECIPE_WIDTH && y >= RECIPE_Y && y < RECIPE_Y + RECIPE_HEIGHT;
    }

    private boolean hasRecipeTarget() {
        return !this.menu.getSlot(AstralAnvilMenu.RESULT_SLOT).getItem().isEmpty()
                || !this.menu.getSlot(AstralAnvilMenu.DICE_SLOT).getItem().isEmpty();
    }

    /**
     * The dice slot takes priority over the result slot. When both are empty, an empty stack is
     * passed to the bridge.
     */
    private boolean showRecipe() {
        ItemStack input = this.menu.getSlot(AstralAnvilMenu.DICE_SLOT).getItem();
        if (!input.isEmpty()) {
            return AstralAnvilJeiBridge.showRecipes(input);
        }

        if (this.menu.getSlot(AstralAnvilMenu.RESULT_SLOT).getItem().isEmpty()) {
            return AstralAnvilJeiBridge.showRecipes(ItemStack.EMPTY);
        }
        return AstralAnvilJeiBridge.showRecipes(this.menu.getSlot(AstralAnvilMenu.RESULT_SLOT).getItem());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        if (AstralAnvilJeiBridge.isAvailable() && isOverRecipeArrow(mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(this.font, RECIPE_TOOLTIP, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        // Only the left button (0) over the arrow is handled here, and only when the bridge
        // reports it showed something; otherwise the click goes to normal slot handling.
        if (event.button() == 0 && isOverRecipeArrow(event.x(), event.y()) && showRecipe()) {
            return true;
        }
        return super.mouseClicked(event, isDoubleClick);
    }

    private boolean hasInvalidInput() {
        // The error shows only when at least one input is filled and the result slot is empty, for
        // example a dice placed with too little material.
        boolean hasInput = this.menu.getSlot(AstralAnvilMenu.DICE_SLOT).hasItem()
                || this.menu.getSlot(AstralAnvilMenu.MATERIAL_SLOT_1).hasItem()
                || this.menu.getSlot(AstralAnvilMenu.MATERIAL_SLOT_2).hasItem();
        return hasInput && !this.menu.getSlot(AstralAnvilMenu.RESULT_SLOT).hasItem();
    }
}
