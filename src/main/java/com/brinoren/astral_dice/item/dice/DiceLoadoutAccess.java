/*
 * Static helpers that read and write data components on dice and card stacks, and drop stacks in
 * the world. Reads fall back to a default when the component is absent, and writes replace the
 * whole component value.
 */
package com.brinoren.astral_dice.item.dice;

import com.brinoren.astral_dice.component.ModDataComponents;
import com.brinoren.astral_dice.component.WeaponEnhancement;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Read/write helpers for the dice loadout.
 */
public final class DiceLoadoutAccess {

    private DiceLoadoutAccess() {
    }

    // --- Dice: enhancement component ------------------------------------------

    public static WeaponEnhancement enhancement(ItemStack dice) {
        // A dice with no enhancement component yields WeaponEnhancement.EMPTY, so callers get a
        // value even for unenhanced dice.
        return dice.getOrDefault(ModDataComponents.WEAPON_ENHANCEMENT.get(), WeaponEnhancement.EMPTY);
    }

    public static void setEnhancement(ItemStack dice, WeaponEnhancement value) {
        dice.set(ModDataComponents.WEAPON_ENHANCEMENT.get(), value);
    }

    // --- Card uses ------------------------------------------------------------

    public static int cardUses(ItemStack card, int fallback) {
        // The caller supplies the default, so cardUses(card, 3) on a card without the component
        // returns 3.
        return card.getOrDefault(ModDataComponents.CARD_USES.get(), fallback);
    }

    public static void setCardUses(ItemStack card, int uses) {
        card.set(ModDataComponents.CARD_USES.get(), uses);
    }

    /** Drops a stack next to {@code holder}. No-op outside a server level. */
    public static void drop(Entity holder, ItemStack stack) {
        // spawnAtLocation needs a ServerLevel here, so on a client-side level the stack is not
        // spawned.
        if (holder.level() instanceof ServerLevel level) {
            holder.spawnAtLocation(level, stack);
        }
    }
}
