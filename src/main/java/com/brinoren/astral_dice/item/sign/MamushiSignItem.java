package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/**
 * Mamushi's sign. Souri's drinks give its wearer awakening, kept in the SouriAwakening attachment
 * (cleared with Souri's state).
 */
public class MamushiSignItem extends BaseSignItem {

    public MamushiSignItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isEquipped(Player player) {
        return SignEquipCheck.isEquipped(player, ModItems.MAMUSHI_SIGN.get());
    }

    /** Adds {@code amount} awakening on the server; zero or less adds nothing. */
    public static void addAwakening(Player player, int amount) {
        if (player == null || player.level().isClientSide() || amount <= 0) return;
        ModAttachments.setSouriAwakening(player, ModAttachments.getSouriAwakening(player) + amount);
    }
}
