package com.brinoren.astral_dice.loot;

import com.brinoren.astral_dice.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Places the Astral Dice gift into a loot chest. */
public final class FirstLootChestGift {
	private FirstLootChestGift() {
	}

	/**
	 * Places the Astral Dice in a random slot, preferring empty slots.
	 *
	 * <p>If every slot is already filled, another item is replaced. When requested, the first Blank Chip
	 * found is kept safe and never replaced.</p>
	 */
	public static boolean placeDice(Container container, RandomSource random, boolean keepBlankChip) {
		List<Integer> empty = new ArrayList<>();
		List<Integer> replaceable = new ArrayList<>();
		// Only the first Blank Chip is held back, so any later ones remain replaceable.
		boolean keptBlankChip = false;
		for (int slot = 0; slot < container.getContainerSize(); slot++) {
			ItemStack stack = container.getItem(slot);
			if (stack.isEmpty()) {
				empty.add(slot);
			} else if (keepBlankChip && !keptBlankChip && stack.is(ModItems.BLANK_CHIP.get())) {
				keptBlankChip = true;
			} else {
				replaceable.add(slot);
			}
		}
		// Existing loot is overwritten only when the container has no empty slot at all.
		List<Integer> slots = empty.isEmpty() ? replaceable : empty;
		// Nothing can take the dice when there are no slots, or the only filled slot is the kept
		// Blank Chip.
		if (slots.isEmpty()) return false;

		int slot = slots.get(random.nextInt(slots.size()));
		container.setItem(slot, new ItemStack(ModItems.DICE.get()));
		container.setChanged();
		return true;
	}
}
