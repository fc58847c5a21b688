package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/**
 * Parunan's sign. Its bonuses live in the card shop, which asks {@link #isEquipped}.
 */
public class ParunanSignItem extends BaseSignItem {

    public ParunanSignItem(Item.Properties properties) {
        super(properties);
    }

    /** True when the player wears the dice and Parunan's sign (server and client). */
    public static boolean isEquipped(Player player) {
        return SignEquipCheck.isEquipped(player, ModItems.PARUNAN_SIGN.get());
    }
}
