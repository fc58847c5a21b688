/*
 * Grants Starlight to the player through StarLightManager while the bank card is equipped, using a
 * grant bit chosen from the card's configured amount. Equip grants only on the server; unequip
 * revokes using the same bit.
 */
package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.item.StarLightManager;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

/**
 * Bank Card chip with two tiers:
 * - STARLIGHT_HIGH: grant bit 32
 * - any other amount: grant bit 16
 *
 * Starlight is granted on equip (server side) and revoked on unequip.
 */
public class BankCardChipItem extends BaseChipItem {
    public static final int STARLIGHT_LOW = 4;
    public static final int STARLIGHT_HIGH = 7;

    /**
     * Fixed when the card is constructed. It decides both the amount granted and the grant bit
     * used.
     */
    private final int starlightAmount;

    public BankCardChipItem(Item.Properties properties, int starlightAmount) {
        super(properties);
        this.starlightAmount = starlightAmount;
    }

    public int getStarlightAmount() {
        return starlightAmount;
    }

    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player)) return;
        // Client-side equips are ignored, so only the server records the grant.
        if (player.level().isClientSide()) return;
        StarLightManager.grantStarlightOnEquip(player, grantBitForStarlight(), starlightAmount);
    }

    /**
     * An amount of 7 maps to bit 32, and any other amount, such as 4, maps to bit 16.
     */
    private int grantBitForStarlight() {
        return starlightAmount == STARLIGHT_HIGH ? 32 : 16;
    }

    @Override
    protected void onChipUnequip(Player player, ItemStack stack) {
        // Revokes with the bit the equip used, so the grant that equipping added is the one
        // cleared.
        StarLightManager.revokeStarlightOnUnequip(player, grantBitForStarlight());
    }
}
