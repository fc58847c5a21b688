/*
 * Client-to-server request to end an event choice without picking an option, identified by a
 * var-int token. On the main thread the handler calls EventChoiceManager.exitWithoutChoice for the
 * sending ServerPlayer, passing the token and the fixed string "esc"; a sender that is not a
 * ServerPlayer is ignored.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.event.EventChoiceManager;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 事件选项界面客户端主动退出（esc），请求服务端以不做选择的方式结束。 */
public record EventChoiceCancelPayload(int token) implements CustomPacketPayload {

    public static final Type<EventChoiceCancelPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "event_choice_cancel"));

    public static final StreamCodec<ByteBuf, EventChoiceCancelPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    EventChoiceCancelPayload::token,
                    EventChoiceCancelPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EventChoiceCancelPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            if (player instanceof ServerPlayer sp) {
                // The string "esc" is passed unchanged to exitWithoutChoice as the exit reason for
                // every packet of this type.
                EventChoiceManager.exitWithoutChoice(sp, payload.token(), "esc");
            }
        });
    }
}
