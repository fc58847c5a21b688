/*
 * Boots the test server, loads the JEI plugins through a test plugin loader, and inspects what
 * they registered: categories, recipe lists, catalyst items, info pages and slot layouts. The
 * anvil test also drives AstralAnvilJeiBridge and reads the loader's record of shown recipes. Each
 * test calls unload at the end, and the anvil test shows the bridge stops reporting availability
 * once that happens.
 */
package com.brinoren.astral_dice.compat.jei;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.item.DiceStarUpgrade;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.shop.CardTradeFilter;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.load.PluginLoader;
import mezz.jei.library.load.PluginLoader.SlotView;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JeiPluginsTest {

    /**
     * The server is started first so mod registries and items exist before any plugin registers
     * against them.
     */
    private static PluginLoader jei() {
        TestHost.server();
        return PluginLoader.load();
    }

    private static ItemStack slot(List<SlotView> slots, RecipeIngredientRole role) {
        // Takes the first slot with the given role and its first stack; it throws if no slot has
        // that role.
        return slots.stream().filter(s -> s.role() == role).findFirst().orElseThrow().stacks().get(0);
    }

    @Test
    void anvilCategoryListsEveryDiceLevelAndOpensFromTheBridge() {
        PluginLoader jei = jei();
        AstralAnvilJeiCategory anvil = (AstralAnvilJeiCategory) jei.categories.stream()
                .filter(c -> c instanceof AstralAnvilJeiCategory).findFirst().orElseThrow();
        // The anvil list has a fixed size of 39 rows, so adding a dice or a star level changes
        // this number.
        assertEquals(39, jei.recipes.get(AstralAnvilJeiCategory.RECIPE_TYPE).size());
        assertEquals(ModBlocks.ASTRAL_ANVIL.get().asItem(), jei.catalysts.get(AstralAnvilJeiCategory.RECIPE_TYPE).get(0).getItem());
        // Lays out a golden dice recipe at level 2 and picks the star coin input from its slots.
        // The count shown there must match DiceStarUpgrade.starCoinCost(2).
        ItemStack coins = PluginLoader.layout(anvil, new AstralAnvilJeiCategory.Recipe(ModItems.GOLDEN_DICE.get(), 2)).stream()
                .map(s -> s.stacks().get(0)).filter(s -> s.is(ModItems.STAR_COIN.get())).findFirst().orElseThrow();
        assertEquals(DiceStarUpgrade.starCoinCost(2), coins.getCount());
        // Asking the bridge for an emerald dice succeeds, and the newest shown entry starts at
        // that dice's level 0 recipe.
        assertTrue(AstralAnvilJeiBridge.showRecipes(new ItemStack(ModItems.EMERALD_DICE.get())));
        assertEquals(new AstralAnvilJeiCategory.Recipe(ModItems.EMERALD_DICE.get(), 0),
                jei.shown.get(jei.shown.size() - 1).recipes().get(0));
        jei.unload();
        // The bridge reports unavailable after unload, so it depends on a loaded plugin.
        assertFalse(AstralAnvilJeiBridge.isAvailable());
    }

    @Test
    void cardShopCategoryHasOneRowPerSellableCard() {
        PluginLoader jei = jei();
        List<Object> rows = jei.recipes.get(CardShopCategory.RECIPE_TYPE);
        List<Item> cards = rows.stream().map(r -> ((CardShopRecipe) r).card()).toList();
        // The rows must equal sellableCards() element for element, in the same order, and every
        // card must pass CardTradeFilter.isSellable.
        assertEquals(CardShopJeiRecipes.sellableCards(), cards);
        assertFalse(cards.isEmpty());
        assertTrue(cards.stream().allMatch(CardTradeFilter::isSellable));
        CardShopCategory category = (CardShopCategory) jei.categories.stream()
                .filter(c -> c instanceof CardShopCategory).findFirst().orElseThrow();
        // The output slot of the first row holds exactly that row's card.
        assertEquals(cards.get(0), slot(PluginLoader.layout(category, (CardShopRecipe) rows.get(0)), RecipeIngredientRole.OUTPUT).getItem());
        // The card shop block item carries an info page, and its first line is a translatable key.
        PluginLoader.Info info = jei.infos.stream().filter(i -> i.stack().is(ModBlocks.CARD_SHOP.get().asItem())).findFirst().orElseThrow();
        assertEquals("jei.astral_dice.card_shop.block_info", ((TranslatableContents) info.lines().get(0).getContents()).getKey());
        jei.unload();
    }

    @Test
    void chipShopCategoryHasOneRowPerCatalogChip() {
        PluginLoader jei = jei();
        List<Item> chips = jei.recipes.get(ChipShopCategory.RECIPE_TYPE).stream().map(r -> ((ChipShopRecipe) r).chip()).toList();
        assertEquals(ChipShopJeiRecipes.sellableChips(), chips);
        assertTrue(chips.contains(ModItems.ATM.get()));
        // The recipe list follows ChipShopJeiRecipes.sellableChips() in order and must not contain
        // the air item.
        assertFalse(chips.contains(Items.AIR));
        assertEquals(ModBlocks.CHIP_SHOP.get().asItem(), jei.catalysts.get(ChipShopCategory.RECIPE_TYPE).get(0).getItem());
        jei.unload();
    }
}
