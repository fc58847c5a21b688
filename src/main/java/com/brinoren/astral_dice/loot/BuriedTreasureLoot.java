package com.brinoren.astral_dice.loot;

import com.brinoren.astral_dice.item.ModItems;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Loot rules for buried treasure. */
public final class BuriedTreasureLoot {
	private BuriedTreasureLoot() {
	}

	/**
	 * Makes sure the vanilla loot roll cannot lose the very first Blank Chip: if it lies beyond the
	 * available slots, it is moved to the front of the shuffled loot.
	 */
	public static void keepBlankChip(List<ItemStack> shuffledLoot, int availableSlots) {
		// With no slots, or when every item already fits, nothing is dropped and the order is left
		// alone.
		if (availableSlots <= 0 || shuffledLoot.size() <= availableSlots) return;

		Item blankChip = ModItems.BLANK_CHIP.get();
		for (int index = 0; index < shuffledLoot.size(); index++) {
			ItemStack stack = shuffledLoot.get(index);
			if (!stack.is(blankChip)) continue;
			// Only the first Blank Chip matters, and inside the kept range it stays where the
			// shuffle put it.
			if (index < availableSlots) return;

			shuffledLoot.remove(index);
			shuffledLoot.add(0, stack);
			return;
		}
	}
}
