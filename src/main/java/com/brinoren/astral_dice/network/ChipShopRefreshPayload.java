/*
 * Carries a client's request to reroll the chip shop offers to the server. The empty record uses a
 * unit codec, so nothing is written to the buffer. On receipt, handle queues work that checks the
 * sender's open menu and then calls ChipShopMenu.handleRefresh.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.shop.ChipShopMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client-to-server: reroll the chip shop offers. Carries no data. */
public record ChipShopRefreshPayload() implements CustomPacketPayload {

    public static final Type<ChipShopRefreshPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "chip_shop_refresh"));

    public static final StreamCodec<ByteBuf, ChipShopRefreshPayload> STREAM_CODEC =
            StreamCodec.unit(new ChipShopRefreshPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ChipShopRefreshPayload payload, IPayloadContext ctx) {
        // enqueueWork defers the menu check and the refresh to the main thread, where the player
        // and menu state are read and changed.
        ctx.enqueueWork(() -> {
            // Dropped unless the sender still has a chip shop open; handleRefresh checks the rest.
            if (ctx.player() instanceof ServerPlayer sp && sp.containerMenu instanceof ChipShopMenu m) {
                m.handleRefresh(sp);
            }
        });
    }
}
