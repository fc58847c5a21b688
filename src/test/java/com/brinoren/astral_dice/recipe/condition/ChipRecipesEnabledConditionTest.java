/*
 * Checks through the player's own crafting grid that a recipe with the chip-recipes condition
 * loads only while the config option is on. A star coin is picked up from inventory slot 9 and
 * placed in crafting slot 1 of the inventory menu; the result slot stays empty until the option is
 * set and resources are reloaded. The finally block turns the option off and reloads again so
 * other tests see the default recipes.
 */
package com.brinoren.astral_dice.recipe.condition;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.config.ModCommonConfig;
import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ChipRecipesEnabledConditionTest {

    /** The test datapack's recipe star coin -> sensor chip names astral_dice:chip_recipes_enabled as its condition. */
    @Test
    void guardedChipRecipeLoadsOnlyOnceChipRecipesAreEnabled() {
        ServerPlayer p = TestHost.join("ChipRecipeCrafter");
        p.getInventory().setItem(9, new ItemStack(ModItems.STAR_COIN.get()));
        InventoryMenu menu = p.inventoryMenu;
        // Menu slot 9 is the first main-inventory slot, so this click puts the coin on the cursor.
        menu.clicked(9, 0, ContainerInput.PICKUP, p);
        // Menu slot 1 is the first crafting-grid slot.
        menu.clicked(1, 0, ContainerInput.PICKUP, p);
        assertTrue(menu.getSlot(InventoryMenu.RESULT_SLOT).getItem().isEmpty());
        // Clicking again takes the coin back onto the cursor so it can be placed after the reload.
        menu.clicked(1, 0, ContainerInput.PICKUP, p);
        ModCommonConfig.ENABLE_CHIP_RECIPES.set(true);
        try {
            // The recipe condition is checked when resources load, so the option change needs a
            // reload.
            TestHost.server().reloadResources();
            menu.clicked(1, 0, ContainerInput.PICKUP, p);
            assertTrue(menu.getSlot(InventoryMenu.RESULT_SLOT).getItem().is(ModItems.SENSOR_CHIP.get()));
        } finally {
            ModCommonConfig.ENABLE_CHIP_RECIPES.set(false);
            TestHost.server().reloadResources();
        }
    }
}
