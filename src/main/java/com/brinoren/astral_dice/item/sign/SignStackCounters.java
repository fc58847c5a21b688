package com.brinoren.astral_dice.item.sign;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A sign item that keeps counters tied to its equipped stack, which must
 * be cleared when the stack is moved out (see {@link SignCounterTransfer}).
 */
public interface SignStackCounters {

    /** Wipe this sign's counters for {@code stack} worn by {@code wearer}. */
    void clearSignData(Player wearer, ItemStack stack);
}
