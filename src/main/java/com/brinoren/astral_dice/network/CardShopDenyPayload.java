/*
 * Server-to-client packet with an integer reason code, sent as one var-int, that is handed to
 * CardShopClientState.notifyDeny on the main thread.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.client.CardShopClientState;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 服务端 → 客户端：点击被拦下的理由 */
public record CardShopDenyPayload(int reason) implements CustomPacketPayload {

    public static final Type<CardShopDenyPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "card_shop_deny"));

    /**
     * What each reason value means is set by the sender and CardShopClientState, not by this
     * codec.
     */
    public static final StreamCodec<ByteBuf, CardShopDenyPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    CardShopDenyPayload::reason,
                    CardShopDenyPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CardShopDenyPayload msg, IPayloadContext ctx) {
        // No side check is made here, unlike the close payloads; the notify call runs on whichever
        // side receives the packet.
        ctx.enqueueWork(() -> CardShopClientState.notifyDeny(msg.reason()));
    }
}
