/*
 * Carries a player's pick in an event choice from client to server: a token naming the open choice
 * and the index of the chosen option. The handler defers its work with enqueueWork and then passes
 * both values to EventChoiceManager.confirm, but only when the sender resolves to a ServerPlayer.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.event.EventChoiceManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record EventChoiceConfirmPayload(int token, int optionIndex) implements CustomPacketPayload {
    public static final Type<EventChoiceConfirmPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("astral_dice", "event_choice_confirm"));

    /**
     * Both fields are var-ints written as token then optionIndex, and decoding reads them back in
     * that same order. Client and server share this codec, so changing the order changes the wire
     * format for both sides at once.
     */
    public static final StreamCodec<FriendlyByteBuf, EventChoiceConfirmPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, EventChoiceConfirmPayload::token,
            ByteBufCodecs.VAR_INT, EventChoiceConfirmPayload::optionIndex,
            EventChoiceConfirmPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EventChoiceConfirmPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Any context player that is not a ServerPlayer is dropped silently, so no confirm
            // reaches the manager from it.
            if (context.player() instanceof ServerPlayer player) {
                EventChoiceManager.confirm(player, payload.token, payload.optionIndex);
            }
        });
    }
}
