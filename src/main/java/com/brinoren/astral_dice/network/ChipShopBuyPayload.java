/*
 * Client-to-server purchase request in the chip shop holding one offer index, written as a
 * var-int. The handler queues itself on the main thread and, when the sender's open menu is a
 * ChipShopMenu, calls its handleBuy with the player and the index.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.shop.ChipShopMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客户端 → 服务端：在筹码店里购买一件商品。offerIndex 对应当前列表的位置。 */
public record ChipShopBuyPayload(int offerIndex) implements CustomPacketPayload {

    public static final Type<ChipShopBuyPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "chip_shop_buy"));

    public static final StreamCodec<ByteBuf, ChipShopBuyPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    ChipShopBuyPayload::offerIndex,
                    ChipShopBuyPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ChipShopBuyPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            // Reading containerMenu at handling time, not when the packet was sent, means a menu
            // closed in between causes the request to be ignored.
            if (player instanceof ServerPlayer sp && sp.containerMenu instanceof ChipShopMenu m) {
                m.handleBuy(sp, payload.offerIndex());
            }
        });
    }
}
