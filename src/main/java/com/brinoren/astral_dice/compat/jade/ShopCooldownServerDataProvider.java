/*
 * Runs on the server for each shop block being looked at. It stores how many ticks remain on the
 * viewing player's cooldown under NBT_KEY, which the client provider reads back. The deadline
 * comes from a per-player source chosen by block type, and the remaining time is that deadline
 * minus the level's current game time.
 */
package com.brinoren.astral_dice.compat.jade;

import com.brinoren.astral_dice.block.CardShopBlock;
import com.brinoren.astral_dice.block.ChipShopBlock;
import com.brinoren.astral_dice.block.EventDrawBlock;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.shop.ChipShopState;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IServerDataProvider;

public enum ShopCooldownServerDataProvider implements IServerDataProvider<BlockAccessor> {
    INSTANCE;

    public static final String NBT_KEY = "astral_dice:shop_cooldown";

    static final Identifier UID =
            Identifier.fromNamespaceAndPath("astral_dice", "shop_cooldown");

    @Override
    public void appendServerData(CompoundTag data, BlockAccessor accessor) {
        // The pattern match also rejects a null player. With no player there is no cooldown to
        // look up, so nothing is written.
        if (!(accessor.getPlayer() instanceof Player player)) {
            return;
        }
        long remainingTicks = remainingTicks(
                accessor.getBlock(), accessor.getLevel().getGameTime(), player);
        if (remainingTicks > 0L) {
            data.putLong(NBT_KEY, remainingTicks);
        }
    }

    /**
     * Returns deadline minus now, which is zero or negative once the deadline has passed; for
     * example, deadline 1000 at time 1200 gives -200. Block types not listed here give 0.
     */
    static long remainingTicks(Block block, long now, Player player) {
        if (block instanceof CardShopBlock) {
            return ModAttachments.getShopTransferCooldownEnd(player) - now;
        }
        if (block instanceof ChipShopBlock) {
            return ChipShopState.get(player).cooldownUntil() - now;
        }
        if (block instanceof EventDrawBlock) {
            return ModAttachments.getEventDrawerCooldownUntil(player) - now;
        }
        return 0L;
    }

    @Override
    public Identifier getUid() {
        return UID;
    }
}
