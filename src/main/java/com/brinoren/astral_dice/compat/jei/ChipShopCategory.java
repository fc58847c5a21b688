/*
 * Shows buying a chip at the chip shop as a JEI recipe page, one page per ChipShopRecipe.
 * setRecipe places three slots: the shop block as crafting station, a star coin as input and the
 * recipe's chip as output. draw paints the arrow between them and two translated text blocks to
 * the right, each wrapped to a fixed width. getRegistryName derives each page's id from the chip's
 * registry path. The icon and arrow drawables are built once in the constructor and reused on
 * every draw.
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

/**
 * JEI category exposing {@link ModBlocks#CHIP_SHOP} purchases.
 * <p>
 * Layout: SHOP BLOCK + STAR COIN (input) -> CHIP (output). The price text uses
 * fixed values.
 */
public class ChipShopCategory implements IRecipeCategory<ChipShopRecipe> {

    /** JEI recipe type for the chip shop. */
    public static final RecipeType<ChipShopRecipe> RECIPE_TYPE =
            RecipeType.create("astral_dice", "chip_shop", ChipShopRecipe.class);

    /**
     * The price key receives three format arguments in draw, so its translation should take three
     * placeholders.
     */
    private static final String KEY_TITLE = "jei.astral_dice.chip_shop";
    private static final String KEY_OBTAIN = "jei.astral_dice.chip_shop.obtain";
    private static final String KEY_PRICE = "jei.astral_dice.chip_shop.price";

    /**
     * Text starts at x 80 and may span 122 pixels, ending at 202, which keeps it inside the 210
     * pixel width.
     */
    private static final int WIDTH = 210;
    private static final int HEIGHT = 84;

    /**
     * The coin sits 26 pixels below the shop block in the same column; the chip sits at x 54,
     * right of the arrow drawn at x 28.
     */
    private static final int SHOP_SLOT_X = 6;
    private static final int SHOP_SLOT_Y = 6;
    private static final int COIN_SLOT_X = 6;
    private static final int COIN_SLOT_Y = 32;
    private static final int CHIP_SLOT_X = 54;
    private static final int CHIP_SLOT_Y = 6;

    private static final int ARROW_X = 28;
    private static final int ARROW_Y = 7;

    private static final int TEXT_X = 80;
    private static final int TEXT_MAX_WIDTH = 122;
    private static final int OBTAIN_TEXT_Y = 10;
    private static final int PRICE_TEXT_Y = 40;
    /**
     * ARGB value with alpha FF, so the dark grey text is drawn fully opaque.
     */
    private static final int TEXT_COLOR = 0xFF404040;

    private final IDrawable icon;
    private final IDrawable arrow;

    /**
     * Both drawables are created once here because draw runs every frame and reuses them.
     */
    public ChipShopCategory(IGuiHelper guiHelper) {
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModBlocks.CHIP_SHOP.get()));
        this.arrow = guiHelper.getRecipeArrow();
    }

    @Override
    public RecipeType<ChipShopRecipe> getRecipeType() {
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
    public Identifier getRegistryName(ChipShopRecipe recipe) {
        // Only the chip's path is kept under "chip_shop/", so a chip with id astral_dice:red_chip
        // gives astral_dice:chip_shop/red_chip; an unregistered chip falls back to "unknown".
        Identifier key = BuiltInRegistries.ITEM.getKey(recipe.chip());
        return Identifier.fromNamespaceAndPath(
                "astral_dice",
                "chip_shop/" + (key == null ? "unknown" : key.getPath()));
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, ChipShopRecipe recipe, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.CRAFTING_STATION, SHOP_SLOT_X, SHOP_SLOT_Y)
                .addItemStack(new ItemStack(ModBlocks.CHIP_SHOP.get()));

        // The coin input is the same star coin on every page; only the output chip varies per
        // recipe.
        builder.addInputSlot(COIN_SLOT_X, COIN_SLOT_Y)
                .addItemStack(new ItemStack(ModItems.STAR_COIN.get()));

        builder.addOutputSlot(CHIP_SLOT_X, CHIP_SLOT_Y)
                .addItemStack(new ItemStack(recipe.chip()));
    }

    @Override
    public void draw(ChipShopRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphicsExtractor guiGraphics,
            double mouseX, double mouseY) {
        arrow.draw(guiGraphics, ARROW_X, ARROW_Y);

        Font font = Minecraft.getInstance().font;
        drawWrapped(guiGraphics, font, Component.translatable(KEY_OBTAIN),
                TEXT_X, OBTAIN_TEXT_Y);
        // The three price arguments are fixed here and are substituted into the translation in the
        // order 10, 5, 100 on every page.
        drawWrapped(guiGraphics, font,
                Component.translatable(KEY_PRICE, 10, 5, 100),
                TEXT_X, PRICE_TEXT_Y);
    }

    /**
     * Splits the text into lines no wider than 122 pixels and stacks them lineHeight + 2 apart
     * without shadow; with the usual 9 pixel font that is an 11 pixel step, so the obtain text at
     * y 10 has lines at 10, 21 and 32, and a fourth line would pass y 40 and overlap the price
     * text.
     */
    private static void drawWrapped(GuiGraphicsExtractor guiGraphics, Font font, Component text, int x, int y) {
        List<FormattedCharSequence> lines = font.split(text, TEXT_MAX_WIDTH);
        int lineStep = font.lineHeight + 2;
        for (int i = 0; i < lines.size(); i++) {
            guiGraphics.text(font, lines.get(i), x, y + i * lineStep, TEXT_COLOR, false);
        }
    }
}
