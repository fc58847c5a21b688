/*
 * Checks the two loot helpers directly on plain lists and containers. keepBlankChip moves the
 * first blank chip that lies beyond a slot limit to the front and leaves a chip already inside the
 * limit where it is. placeDice puts a dice into an empty slot when there is one, otherwise
 * replaces an item while keeping the chip at slot 0, and reports false when it cannot place.
 */
package com.brinoren.astral_dice.loot;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The loot helpers LootTableMixin calls (the stand-in host does not apply mixins). */
class LootGiftTest {

    @BeforeAll
    static void boot() {
        TestHost.server();
    }

    private static ItemStack chip() {
        return new ItemStack(ModItems.BLANK_CHIP.get());
    }

    @Test
    void buriedTreasureMovesTheFirstBlankChipBeyondTheSlotsToTheFront() {
        ItemStack first = chip();
        List<ItemStack> loot = new ArrayList<>(List.of(new ItemStack(Items.EMERALD), new ItemStack(Items.BRICK), first, chip()));
        // With a limit of 2, the chip at index 2 lies outside the kept slots, so the first chip
        // must end up at index 0.
        BuriedTreasureLoot.keepBlankChip(loot, 2);
        assertSame(first, loot.get(0));
        // The second chip is still present at index 3 after the move.
        assertTrue(loot.get(3).is(ModItems.BLANK_CHIP.get()));

        List<ItemStack> inRange = new ArrayList<>(List.of(new ItemStack(Items.EMERALD), first, new ItemStack(Items.BRICK)));
        BuriedTreasureLoot.keepBlankChip(inRange, 2);
        // A chip already at index 1, inside the limit, is left in place.
        assertSame(first, inRange.get(1));
    }

    @Test
    void firstChestGiftPrefersEmptySlotsAndNeverReplacesTheKeptBlankChip() {
        SimpleContainer withRoom = new SimpleContainer(new ItemStack(Items.EMERALD), ItemStack.EMPTY, new ItemStack(Items.BRICK));
        assertTrue(FirstLootChestGift.placeDice(withRoom, RandomSource.create(1), true));
        // Slot 1 is the only empty slot, so the dice goes there.
        assertTrue(withRoom.getItem(1).is(ModItems.DICE.get()));

        // Eight seeds vary the random pick while the container stays full, and the chip at slot 0
        // must survive every one.
        for (long seed = 0; seed < 8; seed++) {
            SimpleContainer full = new SimpleContainer(chip(), new ItemStack(Items.EMERALD), chip());
            assertTrue(FirstLootChestGift.placeDice(full, RandomSource.create(seed), true));
            assertTrue(full.getItem(0).is(ModItems.BLANK_CHIP.get()));
            assertEquals(1, full.countItem(ModItems.DICE.get()));
        }
        // A container holding only a chip gives no slot to replace, so placing fails.
        assertFalse(FirstLootChestGift.placeDice(new SimpleContainer(chip()), RandomSource.create(2), true));
    }
}
