/*
 * Checks the registry wiring that makes the two shop blocks villager workstations. Each
 * point-of-interest type accepts its own block state and not the other shop. The card shop takes
 * one ticket within a range of 1. Each trader profession's held and acquirable job-site predicates
 * accept its own shop. The chip trader carries five trade sets keyed by level.
 */
package com.brinoren.astral_dice.world;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.block.CardShopBlock;
import com.brinoren.astral_dice.block.ModBlocks;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TraderRegistrationTest {

    @Test
    void eachTraderWorksOnlyAtItsOwnShopBlockAndTradesFromItsLevelSets() {
        // The server has to be running so the registries contain this mod's entries.
        TestHost.server();
        Holder<PoiType> cardShop = BuiltInRegistries.POINT_OF_INTEREST_TYPE.get(id("card_shop")).orElseThrow();
        Holder<PoiType> chipShop = BuiltInRegistries.POINT_OF_INTEREST_TYPE.get(id("chip_shop")).orElseThrow();
        // Uses a state facing east, so a shop state other than the default still counts as a card
        // shop site.
        assertTrue(cardShop.value().is(ModBlocks.CARD_SHOP.get().defaultBlockState().setValue(CardShopBlock.FACING, Direction.EAST)));
        assertFalse(cardShop.value().is(ModBlocks.CHIP_SHOP.get().defaultBlockState()));
        assertTrue(chipShop.value().is(ModBlocks.CHIP_SHOP.get().defaultBlockState()));
        // One ticket means a single villager can claim each card shop block.
        assertEquals(1, cardShop.value().maxTickets());
        assertEquals(1, cardShop.value().validRange());

        VillagerProfession card = BuiltInRegistries.VILLAGER_PROFESSION.getValue(id("card_trader"));
        VillagerProfession chip = BuiltInRegistries.VILLAGER_PROFESSION.getValue(id("chip_trader"));
        assertTrue(card.heldJobSite().test(cardShop));
        assertFalse(card.heldJobSite().test(chipShop));
        assertTrue(card.acquirableJobSite().test(cardShop));
        assertFalse(card.acquirableJobSite().test(chipShop));
        assertTrue(chip.heldJobSite().test(chipShop));
        assertTrue(chip.acquirableJobSite().test(chipShop));
        assertFalse(chip.acquirableJobSite().test(cardShop));

        // The trade sets are keyed by level number, so levels 1 and 5 are the first and last keys,
        // not positions in a list.
        assertEquals(5, chip.tradeSetsByLevel().size());
        assertEquals(id("chip_trader/level_1"), chip.tradeSetsByLevel().get(1).identifier());
        assertEquals(id("chip_trader/level_5"), chip.tradeSetsByLevel().get(5).identifier());
    }

    /**
     * Every lookup here is in the "astral_dice" namespace.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("astral_dice", path);
    }
}
