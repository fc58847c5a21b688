/*
 * Sends the client the ticks left on an open event choice, keyed by that choice's token. Both
 * fields are var-ints, token first. The handler queues onto the main thread and, only on a
 * physical client, hands the pair to EventChoiceClientHandler.updateCountdown.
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

public record EventChoiceTickPayload(int token, int remainingTicks) implements CustomPacketPayload {
    public static final Type<EventChoiceTickPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("astral_dice", "event_choice_tick"));

    /**
     * No field needs registry data, so a plain FriendlyByteBuf codec is enough here. A remaining
     * count of 100 ticks encodes in one byte, and 200 ticks needs two.
     */
    public static final StreamCodec<FriendlyByteBuf, EventChoiceTickPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, EventChoiceTickPayload::token,
            ByteBufCodecs.VAR_INT, EventChoiceTickPayload::remainingTicks,
            EventChoiceTickPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EventChoiceTickPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (FMLEnvironment.getDist() == Dist.CLIENT) {
                EventChoiceClientHandler.updateCountdown(payload.token, payload.remainingTicks);
            }
        });
    }
}
