/*
 * Server-to-client packet carrying a single token that tells the client to close the card choice
 * screen. It is encoded as one var-int; on arrival the handler moves to the main thread and, only
 * in the client distribution, passes the token to CardChoiceClientHandler.closeIfToken.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.client.CardChoiceClientHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 服务端在选牌结束后下发，便于客户端关闭 Screen */
public record CardChoiceClosePayload(int token) implements CustomPacketPayload {

    /**
     * Identifies the packet on the wire as astral_dice:card_choice_close.
     */
    public static final Type<CardChoiceClosePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "card_choice_close"));

    public static final StreamCodec<FriendlyByteBuf, CardChoiceClosePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    CardChoiceClosePayload::token,
                    CardChoiceClosePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CardChoiceClosePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // Guards the client-only handler call so nothing happens when the handler runs in a
            // server distribution.
            if (FMLEnvironment.getDist() == Dist.CLIENT) {
                CardChoiceClientHandler.closeIfToken(payload.token());
            }
        });
    }
}
