/*
 * Minimal indexed slot storage with a slot count, a read and a write per slot.
 */
package com.brinoren.astral_dice.compat.curios;

import net.minecraft.class_1799;

public interface IItemHandler {

    int getSlots();

    class_1799 getStackInSlot(int slot);

    void setStackInSlot(int slot, class_1799 stack);
}
