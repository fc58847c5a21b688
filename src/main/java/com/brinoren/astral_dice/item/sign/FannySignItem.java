/*
 * Fanny's sign active starts the event choice window on the server, while the client side only
 * reports success; BaseSignItem.activate then starts the cooldown only if the server result
 * consumes the action.
 */
package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.event.EventChoiceManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Fanny's sign. Its active opens the two-option event choice window; a refused window starts no
 * cooldown.
 */
public class FannySignItem extends BaseSignItem {

    public FannySignItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult handleUse(Level level, Player player, ItemStack stack) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // The result is FAIL when the player is not a ServerPlayer or EventChoiceManager.start
        // refuses, so activate sets no cooldown and CurrentCoreChipItem grants no charge.
        return player instanceof ServerPlayer serverPlayer && EventChoiceManager.start(serverPlayer)
                ? InteractionResult.SUCCESS
                : InteractionResult.FAIL;
    }
}
