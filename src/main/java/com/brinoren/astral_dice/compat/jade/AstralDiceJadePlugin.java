/*
 * Hooks the mod's shop blocks into the Jade tooltip overlay. One shared server data provider
 * attaches the viewing player's remaining cooldown for the card shop, chip shop and event draw
 * blocks. On the client, the cooldown component reads that value back for the same three blocks,
 * and the event draw block also gets a price line.
 */
package com.brinoren.astral_dice.compat.jade;

import com.brinoren.astral_dice.block.CardShopBlock;
import com.brinoren.astral_dice.block.ChipShopBlock;
import com.brinoren.astral_dice.block.EventDrawBlock;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin("astral_dice")
public final class AstralDiceJadePlugin implements IWailaPlugin {

    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(
                ShopCooldownServerDataProvider.INSTANCE, CardShopBlock.class);
        registration.registerBlockDataProvider(
                ShopCooldownServerDataProvider.INSTANCE, ChipShopBlock.class);
        registration.registerBlockDataProvider(
                ShopCooldownServerDataProvider.INSTANCE, EventDrawBlock.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(
                ShopCooldownClientProvider.INSTANCE, CardShopBlock.class);
        registration.registerBlockComponent(
                ShopCooldownClientProvider.INSTANCE, ChipShopBlock.class);
        registration.registerBlockComponent(
                ShopCooldownClientProvider.INSTANCE, EventDrawBlock.class);
        // Only the event draw block gets the price line. It needs no server data, so it has no
        // counterpart in register.
        registration.registerBlockComponent(
                EventDrawerCostProvider.INSTANCE, EventDrawBlock.class);
    }
}
