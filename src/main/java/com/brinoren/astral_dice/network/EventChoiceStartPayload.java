/*
 * Tells the client that a choice between two events has begun. It carries the token, both event
 * identifiers, each event's duration in ticks and the number of ticks the player has to decide.
 * The codec writes the six fields in record order, with the ints as var-ints and the events
 * through Identifier's own codec. The handler queues onto the main thread and opens the client
 * choice through EventChoiceClientHandler, passing along the token that the tick and confirm
 * payloads also carry.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.client.EventChoiceClientHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record EventChoiceStartPayload(int token, Identifier firstEvent, Identifier secondEvent, int firstDurationTicks, int secondDurationTicks, int timeoutTicks) implements CustomPacketPayload {
    public static final Type<EventChoiceStartPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "event_choice_start"));

    /**
     * A var-int takes one byte for values from 0 to 127, so a 20-tick timeout costs one byte while
     * any negative value costs five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EventChoiceStartPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, EventChoiceStartPayload::token,
            Identifier.STREAM_CODEC, EventChoiceStartPayload::firstEvent,
            Identifier.STREAM_CODEC, EventChoiceStartPayload::secondEvent,
            ByteBufCodecs.VAR_INT, EventChoiceStartPayload::firstDurationTicks,
            ByteBufCodecs.VAR_INT, EventChoiceStartPayload::secondDurationTicks,
            ByteBufCodecs.VAR_INT, EventChoiceStartPayload::timeoutTicks,
            EventChoiceStartPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EventChoiceStartPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The physical-side check keeps a dedicated server from ever calling into
            // EventChoiceClientHandler.
            if (FMLEnvironment.getDist() == Dist.CLIENT) {
                EventChoiceClientHandler.open(payload.token, payload.firstEvent, payload.secondEvent, payload.firstDurationTicks, payload.secondDurationTicks, payload.timeoutTicks);
            }
        });
    }
}
