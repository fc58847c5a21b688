/*
 * Tells the server that the player gave up a target selection, naming it by the token that the
 * start payload carried. The token travels as a VarInt. handle queues
 * TargetSelectionManager.cancel on the main thread with the sender and that token, so matching the
 * token to an open selection is left to the manager.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.target.TargetSelectionManager;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client-to-server: the player gave up the target selection identified by the token. */
public record TargetSelectCancelPayload(int token) implements CustomPacketPayload {

    public static final Type<TargetSelectCancelPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "target_select_cancel"));

    public static final StreamCodec<ByteBuf, TargetSelectCancelPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, TargetSelectCancelPayload::token,
            TargetSelectCancelPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TargetSelectCancelPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Only a ServerPlayer sender is forwarded, and any other sender is dropped.
            if (context.player() instanceof ServerPlayer player) {
                TargetSelectionManager.cancel(player, payload.token());
            }
        });
    }
}
