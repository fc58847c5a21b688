/*
 * Client tooltip component that adds one translated line with the price from
 * EventDrawBlock.priceStarCoins(). It reads nothing from the accessor or from server data.
 */
package com.brinoren.astral_dice.compat.jade;

import com.brinoren.astral_dice.block.EventDrawBlock;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/** Shows the event drawing price in star coins on the Draw block. */
public enum EventDrawerCostProvider implements IBlockComponentProvider {
    INSTANCE;

    /**
     * Identifier Jade uses for this component, separate from the one the cooldown providers share.
     */
    private static final Identifier UID = Identifier.fromNamespaceAndPath(
            "astral_dice", "event_drawer_cost");

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        tooltip.add(Component.translatable("jade.astral_dice.event_drawer_cost",
                EventDrawBlock.priceStarCoins()));
    }

    @Override
    public Identifier getUid() {
        return UID;
    }
}
