/*
 * Marks an ATM chip that has no behavior of its own. Other code can call its static isEquipped
 * check to see whether the chip is in effect.
 */
package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.ModItems;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * ATM chip.
 */
public class AtmChipItem extends BaseChipItem {
    public AtmChipItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Returns true only when the dice is equipped and an ATM item is found anywhere in the
     * entity's curios inventory.
     */
    public static boolean isEquipped(LivingEntity player) {
        if (!CurioSlotUtil.hasDiceEquipped(player)) return false;
        if (player == null) return false;
        Optional<ICuriosItemHandler> opt = CuriosApi.getCuriosInventory(player);
        return opt.isPresent() && opt.get()
                .findFirstCurio(s -> s.is(ModItems.ATM.get()))
                .isPresent();
    }
}
