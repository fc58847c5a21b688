package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.shop.CardShopOpener;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Parunan's sign. Its active opens the card shop, where its bonuses live; the shop asks
 * {@link #isEquipped}.
 */
public class ParunanSignItem extends BaseSignItem {

    public ParunanSignItem(Item.Properties properties) {
        super(properties);
    }

    /** Opens the card shop, which pays the entry coin on every opening through the active. */
    @Override
    protected InteractionResult handleUse(Level level, Player player, ItemStack stack) {
        CardShopOpener.open(player, true);
        return InteractionResult.SUCCESS;
    }

    /** True when the player wears the dice and Parunan's sign (server and client). */
    public static boolean isEquipped(Player player) {
        return SignEquipCheck.isEquipped(player, ModItems.PARUNAN_SIGN.get());
    }
}
