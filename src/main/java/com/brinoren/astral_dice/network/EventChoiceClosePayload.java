/*
 * Server-to-client notice to close the event choice screen, carrying one var-int token. The
 * handler moves to the main thread and, only in the client distribution, passes the token to
 * EventChoiceClientHandler.closeIfToken; in a server distribution it does nothing.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.client.EventChoiceClientHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record EventChoiceClosePayload(int token) implements CustomPacketPayload {

    public static final Type<EventChoiceClosePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "event_choice_close"));

    /**
     * Uses FriendlyByteBuf as the buffer type; a single var-int is all that is written.
     */
    public static final StreamCodec<FriendlyByteBuf, EventChoiceClosePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    EventChoiceClosePayload::token,
                    EventChoiceClosePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EventChoiceClosePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The dist check keeps the client handler from being called on a server.
            if (FMLEnvironment.getDist() == Dist.CLIENT) {
                EventChoiceClientHandler.closeIfToken(payload.token());
            }
        });
    }
}
