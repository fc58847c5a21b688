package com.brinoren.astral_dice.item.chip;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Base of every chip, worn in the Curios "chip" slot. Catalog chips without an effect of their own
 * are plain instances of this class.
 */
public class BaseChipItem extends Item implements ICurioItem {

    public BaseChipItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player) || player.level().isClientSide()) return;
        // The same chip put back into the slot (a changed stack) is not a removal.
        if (!newStack.isEmpty() && newStack.is(stack.getItem())) return;
        onChipUnequip(player, stack);
    }

    /** Server side: the chip left its slot. */
    protected void onChipUnequip(Player player, ItemStack stack) {
    }
}
