package com.brinoren.astral_dice.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server-to-client: show a message on the action bar for {@code durationTicks}. The client hands
 * it to StarEngine's ActionBarManager (see ModPayloads).
 */
public record ActionBarPayload(Component message, int durationTicks) implements CustomPacketPayload {

    public static final Type<ActionBarPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "action_bar"));

    /** The component goes as a whole, so translatable keys are resolved by each client. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ActionBarPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ComponentSerialization.STREAM_CODEC, ActionBarPayload::message,
                    ByteBufCodecs.VAR_INT, ActionBarPayload::durationTicks,
                    ActionBarPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
