package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/**
 * Misaki's sign. Only its equip query is used here (the card shop shows another shelf for it).
 */
public class MisakiSignItem extends BaseSignItem {

    public MisakiSignItem(Item.Properties properties) {
        super(properties);
    }

    /** True when the player wears the dice and Misaki's sign; also asked on the client. */
    public static boolean hasMisakiEquipped(Player player) {
        return SignEquipCheck.isEquipped(player, ModItems.MISAKI_SIGN.get());
    }
}
