/*
 * Client-to-server buy request for the card shop, carrying a shelf index and a target slot as two
 * var-ints. The handler runs on the main thread and passes both numbers to handleBuy on the
 * player's open CardShopMenu; nothing happens if the sender has a different menu open.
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

public record CardShopBuyPayload(int shelfIndex, int targetSlot) implements CustomPacketPayload {

    public static final Type<CardShopBuyPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "card_shop_buy"));

    /**
     * Field order on the wire is shelfIndex then targetSlot; the decoder reads them back in that
     * order into the constructor.
     */
    public static final StreamCodec<ByteBuf, CardShopBuyPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    CardShopBuyPayload::shelfIndex,
                    ByteBufCodecs.VAR_INT,
                    CardShopBuyPayload::targetSlot,
                    CardShopBuyPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CardShopBuyPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            // Requiring the open menu to be a CardShopMenu ties the purchase to the screen the
            // player is currently using.
            if (player instanceof ServerPlayer sp && sp.containerMenu instanceof CardShopMenu m) {
                m.handleBuy(sp, payload.shelfIndex(), payload.targetSlot());
            }
        });
    }
}
