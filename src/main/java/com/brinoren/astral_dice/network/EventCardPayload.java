/*
 * Packet data for an event card: an identifier, a duration in ticks and a tier, encoded in that
 * order.
 */
package com.brinoren.astral_dice.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * durationTicks and tier are plain ints with no range enforced by the codec.
 */
public record EventCardPayload(Identifier eventId, int durationTicks, int tier) implements CustomPacketPayload {

    public static final Type<EventCardPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "event_card"));

    /**
     * The identifier is written with its own codec, then both ints as var-ints; at 20 ticks per
     * second a duration of 1200 is one minute.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EventCardPayload> STREAM_CODEC =
            StreamCodec.composite(
                    Identifier.STREAM_CODEC,
                    EventCardPayload::eventId,
                    ByteBufCodecs.VAR_INT,
                    EventCardPayload::durationTicks,
                    ByteBufCodecs.VAR_INT,
                    EventCardPayload::tier,
                    EventCardPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
