/*
 * Carries a transfer request as a target index and an amount, two var-ints in that order. On the
 * server the handler defers to the main thread and calls handleTransfer on the player's
 * CardShopMenu; if the sender is not a ServerPlayer or has another menu open, the packet is
 * dropped.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.shop.CardShopMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客户端 → 服务端：卡店转账请求，交由当前打开的 CardShopMenu 处理。 */
public record CardShopTransferPayload(int targetIndex, int amount) implements CustomPacketPayload {

    public static final Type<CardShopTransferPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "card_shop_transfer"));

    /**
     * Amount is an int here, while balances in the transfer list are longs, so one request can
     * name at most Integer.MAX_VALUE.
     */
    public static final StreamCodec<ByteBuf, CardShopTransferPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    CardShopTransferPayload::targetIndex,
                    ByteBufCodecs.VAR_INT,
                    CardShopTransferPayload::amount,
                    CardShopTransferPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CardShopTransferPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            // The menu check means a transfer only goes through while the shop menu is still open
            // on the server.
            if (player instanceof ServerPlayer sp && sp.containerMenu instanceof CardShopMenu m) {
                m.handleTransfer(sp, payload.targetIndex(), payload.amount());
            }
        });
    }
}
