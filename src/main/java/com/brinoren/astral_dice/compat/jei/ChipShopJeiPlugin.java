/*
 * Connects the chip shop to JEI by registering the category, one recipe per sellable chip, an
 * information page for the shop block and the block as catalyst. The recipes and the catalyst are
 * both keyed to ChipShopCategory.RECIPE_TYPE, and that key is what links them to the registered
 * category.
 */
package com.brinoren.astral_dice.compat.jei;

import com.brinoren.astral_dice.block.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * JEI entry: registers the chip shop category, recipes, catalysts and shared info.
 */
@JeiPlugin
public class ChipShopJeiPlugin implements IModPlugin {

    /**
     * JEI identifies the plugin by this id, so it must stay stable and must not clash with another
     * plugin's id.
     */
    private static final Identifier UID =
            Identifier.fromNamespaceAndPath("astral_dice", "chip_shop");

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(
                new ChipShopCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // The list is rebuilt from the catalog on every registration pass; an empty catalog
        // registers no pages, but the block information page below is still added.
        List<ChipShopRecipe> recipes = new ArrayList<>();
        for (Item chip : ChipShopJeiRecipes.sellableChips()) {
            recipes.add(new ChipShopRecipe(chip));
        }
        registration.addRecipes(ChipShopCategory.RECIPE_TYPE, recipes);

        registration.addItemStackInfo(
                new ItemStack(ModBlocks.CHIP_SHOP.get()),
                Component.translatable("jei.astral_dice.chip_shop.block_info"));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Marking the shop block as catalyst lets players open every chip shop page by looking up
        // the block's uses.
        registration.addRecipeCatalyst(
                new ItemStack(ModBlocks.CHIP_SHOP.get()),
                ChipShopCategory.RECIPE_TYPE);
    }
}
