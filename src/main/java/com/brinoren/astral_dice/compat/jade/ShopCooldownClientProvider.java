/*
 * Turns the tick count sent by the server provider into a tooltip line. It picks a restock or
 * entry message by block type and formats the ticks as minutes and seconds.
 */
package com.brinoren.astral_dice.compat.jade;

import com.brinoren.astral_dice.block.CardShopBlock;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

public enum ShopCooldownClientProvider implements IBlockComponentProvider {
    INSTANCE;

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        long remainingTicks = accessor.getServerData()
                .getLong(ShopCooldownServerDataProvider.NBT_KEY)
                .orElse(0L);
        // A missing key reads as 0, and the server writes the key only when the value is positive,
        // so a finished cooldown adds no line.
        if (remainingTicks <= 0L) {
            return;
        }
        tooltip.add(Component.translatable(
                langKey(accessor.getBlock()), formatCountdown(remainingTicks)));
    }

    static String langKey(Block block) {
        return block instanceof CardShopBlock
                ? "jade.astral_dice.restock_countdown"
                : "jade.astral_dice.enter_countdown";
    }

    static String formatCountdown(long ticks) {
        // Adding 19 before dividing rounds up to whole seconds. For example, 1 tick gives 1 second
        // (0:01), 1200 ticks give 1:00 and 1201 ticks give 61 seconds (1:01).
        long seconds = (Math.max(0L, ticks) + 19L) / 20L;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60L, seconds % 60L);
    }

    @Override
    public Identifier getUid() {
        return ShopCooldownServerDataProvider.UID;
    }
}
