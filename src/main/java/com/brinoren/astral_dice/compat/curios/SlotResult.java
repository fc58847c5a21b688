/*
 * Immutable record of a curio match, holding its slot id, index and stack.
 */
package com.brinoren.astral_dice.compat.curios;

import net.minecraft.class_1799;

public record SlotResult(String slotId, int index, class_1799 stack) {
}
