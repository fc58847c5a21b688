/*
 * Client-to-server packet confirming a card choice, identified by a token written as one var-int.
 * Its handler runs on the main thread via enqueueWork and forwards the sending player and the
 * token to CardChoiceManager.confirm; packets whose sender is not a ServerPlayer are ignored.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.choice.CardChoiceManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客户端确认本次选牌，token 标识对应的选牌 */
public record CardChoiceConfirmPayload(int token) implements CustomPacketPayload {

    public static final Type<CardChoiceConfirmPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "card_choice_confirm"));

    /**
     * Encodes the token as a var-int, so small values take one byte; decoding rebuilds the record
     * through its constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, CardChoiceConfirmPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    CardChoiceConfirmPayload::token,
                    CardChoiceConfirmPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CardChoiceConfirmPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            // ctx.player() is the sender; the pattern match both filters it and binds it for
            // confirm.
            if (player instanceof ServerPlayer sp) {
                CardChoiceManager.confirm(sp, payload.token());
            }
        });
    }
}
