package com.brinoren.astral_dice.item.chip;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * Small helper for checking chip equip state through the Curios API.
 */
public final class ChipEquip {
    private ChipEquip() {}

    /**
     * True iff the given living entity has a Curios stack matching the
     * supplied chip item.
     */
    public static boolean isEquipped(LivingEntity entity, Supplier<? extends Item> chipItem) {
        if (entity == null || chipItem == null) {
            return false;
        }
        Item expected = chipItem.get();
        if (expected == null) {
            return false;
        }
        // An entity with no Curios inventory yields an empty Optional, which counts as not
        // equipped.
        return CuriosApi.getCuriosInventory(entity)
                .map(inv -> inv.findCurios(stack -> stack.is(expected)).size() > 0)
                .orElse(false);
    }

    /**
     * Every equipped chip item on the entity.
     */
    public static List<ItemStack> equippedChips(LivingEntity entity) {
        if (entity == null) {
            // Immutable here but mutable below, so callers must not modify the result.
            return List.of();
        }
        List<ItemStack> result = new ArrayList<>();
        CuriosApi.getCuriosInventory(entity).ifPresent(inv -> {
            // Matches by class, so any BaseChipItem subclass is collected, not one specific item.
            for (SlotResult slot : inv.findCurios(stack -> stack.getItem() instanceof BaseChipItem)) {
                result.add(slot.stack());
            }
        });
        return result;
    }
}
