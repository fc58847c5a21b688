/*
 * Describes the astral anvil's star upgrade for the JEI recipe viewer, where a recipe is a dice
 * item plus the star level it starts at. recipes() builds every pair from a fixed dice list.
 * setRecipe lays out anvil, dice and star coin slots leading to the same dice, and draw writes the
 * coin and experience costs. find and recipesStartingWith let a caller open the viewer on the
 * recipe matching a given dice stack.
 */
package com.brinoren.astral_dice.compat.jei;

import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.item.DiceStarUpgrade;
import com.brinoren.astral_dice.item.ModItems;

import java.util.ArrayList;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AstralAnvilJeiCategory implements IRecipeCategory<AstralAnvilJeiCategory.Recipe> {
    public static final RecipeType<Recipe> RECIPE_TYPE = RecipeType.create(
            "astral_dice", "astral_anvil", Recipe.class);

    private static final String KEY_TITLE = "jei.astral_dice.astral_anvil";
    private static final String KEY_STAR_COST = "jei.astral_dice.astral_anvil.star_cost";
    private static final String KEY_XP_COST = "jei.astral_dice.astral_anvil.xp_cost";

    /**
     * Pixel layout in the 128 by 52 area: the four slots (anvil, dice, coin, output) sit on one
     * row at y 6, the arrow sits between coin and output, and two text lines start at y 30.
     */
    private static final int WIDTH = 128;
    private static final int HEIGHT = 52;
    private static final int ANVIL_X = 6;
    private static final int ANVIL_Y = 6;
    private static final int DICE_X = 30;
    private static final int DICE_Y = 6;
    private static final int COIN_X = 52;
    private static final int COIN_Y = 6;
    private static final int ARROW_X = 74;
    private static final int ARROW_Y = 7;
    private static final int OUT_X = 106;
    private static final int OUT_Y = 6;
    private static final int TEXT_X = 6;
    private static final int TEXT_Y = 30;
    private static final int TEXT_COLOR = 0xFF404040;

    /**
     * Resolved once when the class is initialised. recipes() pairs each of these 13 items with
     * star levels 0 to 2, giving 39 recipes.
     */
    private static final List<Item> DICE_ITEMS = List.of(
            ModItems.DICE.get(),
            ModItems.GOLDEN_DICE.get(),
            ModItems.DIAMOND_DICE.get(),
            ModItems.NETHERITE_DICE.get(),
            ModItems.EMERALD_DICE.get(),
            ModItems.GLASS_DICE.get(),
            ModItems.NETHERRACK_DICE.get(),
            ModItems.OBSIDIAN_DICE.get(),
            ModItems.WEIRD_DICE.get(),
            ModItems.AMETHYST_DICE.get(),
            ModItems.CRIMSON_DICE.get(),
            ModItems.ENDER_DICE.get(),
            ModItems.NETHER_STAR_DICE.get()
    );

    private final IDrawable icon;
    private final IDrawable arrow;

    public AstralAnvilJeiCategory(IGuiHelper guiHelper) {
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModBlocks.ASTRAL_ANVIL.get()));
        this.arrow = guiHelper.getRecipeArrow();
    }

    @Override
    public RecipeType<Recipe> getRecipeType() {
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
    public Identifier getRegistryName(Recipe recipe) {
        // The path combines the item path and the starting star, so a dice at star 1 becomes
        // astral_anvil/<item path>_1 and each dice and star pair gets its own name. A null key
        // falls back to unknown.
        Identifier itemId = BuiltInRegistries.ITEM.getKey(recipe.dice());
        String path = itemId == null ? "unknown" : itemId.getPath();
        return Identifier.fromNamespaceAndPath(
                "astral_dice", "astral_anvil/" + path + "_" + recipe.starLevel());
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, Recipe recipe, IFocusGroup focuses) {
        builder.addSlot(RecipeIngredientRole.CRAFTING_STATION, ANVIL_X, ANVIL_Y)
                .addItemStack(new ItemStack(ModBlocks.ASTRAL_ANVIL.get()));
        builder.addInputSlot(DICE_X, DICE_Y)
                .addItemStack(new ItemStack(recipe.dice()));
        // The coin stack's count is the cost for this star level, so the slot shows the amount
        // needed.
        builder.addInputSlot(COIN_X, COIN_Y)
                .addItemStack(new ItemStack(ModItems.STAR_COIN.get(), recipe.coinCost()));
        // The output is a plain new stack of the same item, built the same way as the input. The
        // star change is stated by the text written in draw.
        builder.addOutputSlot(OUT_X, OUT_Y)
                .addItemStack(new ItemStack(recipe.dice()));
    }

    @Override
    public void draw(
            Recipe recipe,
            IRecipeSlotsView recipeSlotsView,
            GuiGraphicsExtractor guiGraphics,
            double mouseX,
            double mouseY
    ) {
        arrow.draw(guiGraphics, ARROW_X, ARROW_Y);
        Font font = Minecraft.getInstance().font;
        // The star line gets the starting level, the level after the upgrade and the coin cost, so
        // a star 0 recipe reads as 0 to 1.
        guiGraphics.text(
                font,
                Component.translatable(
                        KEY_STAR_COST,
                        recipe.starLevel(),
                        recipe.starLevel() + 1,
                        recipe.coinCost()
                ),
                TEXT_X,
                TEXT_Y,
                TEXT_COLOR,
                false
        );
        // The second line sits 12 pixels lower and shows the experience cost.
        guiGraphics.text(
                font,
                Component.translatable(KEY_XP_COST, recipe.xpCost()),
                TEXT_X,
                TEXT_Y + 12,
                TEXT_COLOR,
                false
        );
    }

    /** One recipe per dice item and starting star level (0 to 2). */
    public static List<Recipe> recipes() {
        // Builds a new list on every call, in dice list order with stars 0, 1 and 2 for each dice,
        // and returns an unmodifiable copy.
        List<Recipe> recipes = new ArrayList<>();
        for (Item dice : DICE_ITEMS) {
            for (int star = 0; star < 3; star++) {
                recipes.add(new Recipe(dice, star));
            }
        }
        return List.copyOf(recipes);
    }

    /** Returns all recipes with the given one moved to the front. */
    public static List<Recipe> recipesStartingWith(Recipe focused) {
        List<Recipe> ordered = new ArrayList<>(recipes());
        if (focused != null) {
            // Record equality matches on dice and star, so the existing entry is removed before it
            // is put in front. A recipe not already in the list is simply added, making the list
            // one longer.
            ordered.remove(focused);
            ordered.add(0, focused);
        }
        return List.copyOf(ordered);
    }

    /** Finds the recipe for the given dice at its current star level, or null. */
    public static Recipe find(ItemStack input) {
        if (!DiceStarUpgrade.isDice(input)) {
            return null;
        }
        // Star levels of 3 or more have no recipe, so the loop finds nothing and null is returned.
        int star = DiceStarUpgrade.starLevel(input);
        for (Recipe recipe : recipes()) {
            // Items are compared by identity against the item objects held in DICE_ITEMS.
            if (recipe.dice() == input.getItem() && recipe.starLevel() == star) {
                return recipe;
            }
        }
        return null;
    }

    public record Recipe(Item dice, int starLevel) {
        public int coinCost() {
            return DiceStarUpgrade.starCoinCost(starLevel);
        }

        /**
         * The cost is worked out from a new stack of the dice item, so it depends on the item
         * alone and not on starLevel.
         */
        public int xpCost() {
            return DiceStarUpgrade.xpCostFor(new ItemStack(dice));
        }
    }
}
