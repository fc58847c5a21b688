/*
 * Registers the astral anvil category, its recipes and the anvil block as catalyst with JEI. While
 * the JEI runtime is up, it installs an opener in AstralAnvilJeiBridge that shows the category
 * with the matching recipe first.
 */
package com.brinoren.astral_dice.compat.jei;

import com.brinoren.astral_dice.block.ModBlocks;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public final class AstralAnvilJeiPlugin implements IModPlugin {
    private static final Identifier UID = Identifier.fromNamespaceAndPath(
            "astral_dice", "astral_anvil");
    /**
     * Set in registerCategories and read later by the opener lambda. If categories were never
     * registered it stays null, and the opener then does nothing.
     */
    private AstralAnvilJeiCategory category;

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        category = new AstralAnvilJeiCategory(registration.getJeiHelpers().getGuiHelper());
        registration.addRecipeCategories(category);
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        registration.addRecipes(AstralAnvilJeiCategory.RECIPE_TYPE,
                AstralAnvilJeiCategory.recipes());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(new ItemStack(ModBlocks.ASTRAL_ANVIL.get()),
                AstralAnvilJeiCategory.RECIPE_TYPE);
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        AstralAnvilJeiBridge.setRecipeOpener(input -> {
            // find returns null for a non-dice stack or a star level with no recipe.
            // recipesStartingWith then keeps the default order.
            var focused = AstralAnvilJeiCategory.find(input);
            if (category == null) {
                return;
            }
            runtime.getRecipesGui().showRecipes(
                    category,
                    AstralAnvilJeiCategory.recipesStartingWith(focused),
                    List.of()
            );
        });
    }

    @Override
    public void onRuntimeUnavailable() {
        // Clearing the opener makes AstralAnvilJeiBridge.isAvailable return false, and its
        // showRecipes returns false until a runtime is available again.
        AstralAnvilJeiBridge.setRecipeOpener(null);
    }
}
