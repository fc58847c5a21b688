package com.brinoren.astral_dice.compat.jei;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;

/**
 * Avoids compile-time dependencies on optional Just Enough Items APIs from Minecraft screen
 * classes. The JEI plugin installs/clears the opener when the runtime starts/stops.
 */
public final class AstralAnvilJeiBridge {
    /**
     * volatile so a value set by the plugin is seen by whichever thread reads it.
     */
    private static volatile Consumer<ItemStack> recipeOpener;

    private AstralAnvilJeiBridge() {
    }

    public static void setRecipeOpener(Consumer<ItemStack> opener) {
        recipeOpener = opener;
    }

    public static boolean isAvailable() {
        return recipeOpener != null;
    }

    public static boolean showRecipes(ItemStack input) {
        // Read once into a local, so clearing the field between the check and the call cannot null
        // it.
        Consumer<ItemStack> opener = recipeOpener;
        if (opener == null || input == null) {
            return false;
        }
        // Hands over a copy, so the opener cannot change the caller's stack.
        opener.accept(input.isEmpty() ? ItemStack.EMPTY : input.copy());
        return true;
    }
}
