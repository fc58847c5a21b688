package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.target.TargetSelectionManager;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-to-server pick of a target. targetId is the entity id the client aimed at; the server
 * checks it again against the open session.
 */
public record TargetSelectConfirmPayload(int token, int targetId) implements CustomPacketPayload {

    public static final Type<TargetSelectConfirmPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "target_select_confirm"));

    public static final StreamCodec<ByteBuf, TargetSelectConfirmPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, TargetSelectConfirmPayload::token,
            ByteBufCodecs.VAR_INT, TargetSelectConfirmPayload::targetId,
            TargetSelectConfirmPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TargetSelectConfirmPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Only a server player sender is forwarded; stale tokens are ignored by the manager.
            if (context.player() instanceof ServerPlayer player) {
                TargetSelectionManager.confirm(player, payload.token(), payload.targetId());
            }
        });
    }
}
