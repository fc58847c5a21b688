/*
 * Registers the card shop with JEI. This covers its category, one recipe per sellable card from
 * CardShopJeiRecipes, an information page for the shop block, and the shop block as catalyst so
 * looking up the block lists these recipes.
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
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public class CardShopJeiPlugin implements IModPlugin {
    private static final Identifier UID = Identifier.fromNamespaceAndPath(
            "astral_dice", "card_shop");

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new CardShopCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        List<CardShopRecipe> recipes = new ArrayList<>();
        // Creates one recipe per returned card, in catalog order. A card repeated in the catalog
        // would give repeated recipes, since nothing here filters them.
        for (var card : CardShopJeiRecipes.sellableCards()) {
            recipes.add(new CardShopRecipe(card));
        }
        registration.addRecipes(CardShopCategory.RECIPE_TYPE, recipes);
        // The info page is attached to the shop block item and holds a single translated text.
        registration.addItemStackInfo(
                new ItemStack(ModBlocks.CARD_SHOP.get()),
                Component.translatable("jei.astral_dice.card_shop.block_info")
        );
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(
                new ItemStack(ModBlocks.CARD_SHOP.get()),
                CardShopCategory.RECIPE_TYPE
        );
    }
}
