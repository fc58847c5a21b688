/*
 * Presents buying a card from the card shop as a JEI recipe. The shop block is the station, a star
 * coin is the input and the card is the output, drawn with an arrow and two wrapped text blocks
 * telling how to obtain the card and its price. Recipes differ only in their card; every other
 * element is fixed.
 */
package com.brinoren.astral_dice.compat.jei;

import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.item.ModItems;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class CardShopCategory implements IRecipeCategory<CardShopRecipe> {
    public static final RecipeType<CardShopRecipe> RECIPE_TYPE = RecipeType.create(
            "astral_dice", "card_shop", CardShopRecipe.class);

    private static final String KEY_TITLE = "jei.astral_dice.card_shop";
    private static final String KEY_OBTAIN = "jei.astral_dice.card_shop.obtain";
    private static final String KEY_PRICE = "jei.astral_dice.card_shop.price";

    /**
     * Pixel layout for the 210 by 64 area: the shop slot sits top-left with the coin slot below
     * it, the arrow is to the right, the card output is at x 54, and text starts at x 80. Text
     * wraps at 122 pixels, so it ends by x 202, inside the width.
     */
    private static final int WIDTH = 210;
    private static final int HEIGHT = 64;
    private static final int SHOP_SLOT_X = 6;
    private static final int SHOP_SLOT_Y = 6;
    private static final int COIN_SLOT_X = 6;
    private static final int COIN_SLOT_Y = 32;
    private static final int CARD_SLOT_X = 54;
    private static final int CARD_SLOT_Y = 6;
    private static final int ARROW_X = 28;
    private static final int ARROW_Y = 7;
    private static final int TEXT_X = 80;
    private static final int TEXT_MAX_WIDTH = 122;
    private static final int OBTAIN_TEXT_Y = 10;
    private static final int PRICE_TEXT_Y = 40;
    private static final int TEXT_COLOR = 0xFF404040;

    private final IDrawable icon;
    private final IDrawable arrow;

    public CardShopCategory(IGuiHelper guiHelper) {
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModBlocks.CARD_SHOP.get()));
        this.arrow = guiHelper.getRecipeArrow();
    }

    @Override
    public RecipeType<CardShopRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable(KEY_TITLE);
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public int getWidth() {
        return WIDTH;
    }

    @Override
    public int getHeight() {
        return HEIGHT;
    }

    @Override
    public Identifier getRegistryName(CardShopRecipe recipe) {
        // The path is card_shop/ followed by the card's item path, or unknown when the key is
        // null, so recipe names follow item paths.
        var itemId = BuiltInRegistries.ITEM.getKey(recipe.card());
        return Identifier.fromNamespaceAndPath(
                "astral_dice",
                "card_shop/" + (itemId == null ? "unknown" : itemId.getPath()));
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, CardShopRecipe recipe, IFocusGroup focuses) {
        // The shop block appears as the crafting station, not as a consumed input.
        builder.addSlot(RecipeIngredientRole.CRAFTING_STATION, SHOP_SLOT_X, SHOP_SLOT_Y)
                .addItemStack(new ItemStack(ModBlocks.CARD_SHOP.get()));
        // The coin stack has a count of one; the price is given only in the text.
        builder.addInputSlot(COIN_SLOT_X, COIN_SLOT_Y)
                .addItemStack(new ItemStack(ModItems.STAR_COIN.get()));
        builder.addOutputSlot(CARD_SLOT_X, CARD_SLOT_Y)
                .addItemStack(new ItemStack(recipe.card()));
    }

    @Override
    public void draw(
            CardShopRecipe recipe,
            IRecipeSlotsView recipeSlotsView,
            GuiGraphicsExtractor guiGraphics,
            double mouseX,
            double mouseY
    ) {
        // The arrow sits between the shop and coin column and the card output.
        arrow.draw(guiGraphics, ARROW_X, ARROW_Y);
        var font = Minecraft.getInstance().font;
        drawWrapped(
                guiGraphics,
                font,
                Component.translatable(KEY_OBTAIN),
                TEXT_X,
                OBTAIN_TEXT_Y
        );
        // The price argument is the fixed number 3, not a value taken from the recipe or card.
        drawWrapped(
                guiGraphics,
                font,
                Component.translatable(KEY_PRICE, 3),
                TEXT_X,
                PRICE_TEXT_Y
        );
    }

    /**
     * Splits the text to TEXT_MAX_WIDTH and draws each line below the previous one, with two
     * pixels of extra spacing. With the usual 9-pixel line height, the lines fall at y, y+11 and
     * y+22.
     */
    private static void drawWrapped(
            GuiGraphicsExtractor guiGraphics,
            Font font,
            Component text,
            int x,
            int y
    ) {
        List<FormattedCharSequence> lines = font.split(text, TEXT_MAX_WIDTH);
        int lineStep = font.lineHeight + 2;
        for (int index = 0; index < lines.size(); index++) {
            guiGraphics.text(font, lines.get(index), x, y + index * lineStep, TEXT_COLOR, false);
        }
    }
}
