/*
 * Callback contract for an equippable curio item, with every method defaulted so implementers
 * override only what they need. By default the tick, equip and unequip hooks do nothing, equipping
 * and unequipping are always permitted, and no attribute modifiers are contributed.
 */
package com.brinoren.astral_dice.compat.curios;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_6880;

public interface ICurioItem {

    default void curioTick(SlotContext slotContext, class_1799 stack) {
    }

    default void onEquip(SlotContext slotContext, class_1799 prevStack, class_1799 stack) {
    }

    default void onUnequip(SlotContext slotContext, class_1799 newStack, class_1799 stack) {
    }

    default boolean canEquip(SlotContext slotContext, class_1799 stack) {
        return true;
    }

    default boolean canUnequip(SlotContext slotContext, class_1799 stack) {
        return true;
    }

    /**
     * The default builds a new empty HashMultimap on every call, so callers get a fresh mutable
     * map each time.
     */
    default Multimap<class_6880<class_1320>, class_1322> getAttributeModifiers(
            SlotContext slotContext, class_2960 id, class_1799 stack) {
        return HashMultimap.create();
    }
}
