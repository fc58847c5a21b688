/*
 * Forwards a press of the sign activate key from the client to the server. The field-less record
 * uses a unit codec, so the packet body is empty. handle queues the work on the main thread and
 * calls BaseSignItem.activateFromKey for a ServerPlayer sender.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.item.sign.BaseSignItem;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client-to-server: the sign activate key was pressed. Carries no data. */
public record SignActivatePayload() implements CustomPacketPayload {

    public static final Type<SignActivatePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "sign_activate"));

    public static final StreamCodec<ByteBuf, SignActivatePayload> STREAM_CODEC =
            StreamCodec.unit(new SignActivatePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SignActivatePayload payload, IPayloadContext ctx) {
        // The worn sign, cooldown and lock are all checked on the server.
        ctx.enqueueWork(() -> {
            // Any other kind of sender is ignored.
            if (ctx.player() instanceof ServerPlayer sp) {
                BaseSignItem.activateFromKey(sp);
            }
        });
    }
}
