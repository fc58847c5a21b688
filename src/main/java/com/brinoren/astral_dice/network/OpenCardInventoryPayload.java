/*
 * Lets the client ask the server to open the card inventory menu for the sending player. The
 * record has no fields, so the unit codec writes nothing and always decodes to the same instance.
 * handle queues the open on the main thread and passes only a ServerPlayer sender to
 * ModMenuTypes.openCardInventory.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.screen.ModMenuTypes;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client-to-server: open the card inventory (sent by the card inventory key). */
public record OpenCardInventoryPayload() implements CustomPacketPayload {

    public static final Type<OpenCardInventoryPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "open_card_inventory"));

    public static final StreamCodec<ByteBuf, OpenCardInventoryPayload> STREAM_CODEC =
            StreamCodec.unit(new OpenCardInventoryPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenCardInventoryPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // A sender that is not a ServerPlayer is dropped, with no reply.
            if (ctx.player() instanceof ServerPlayer sp) {
                ModMenuTypes.openCardInventory(sp);
            }
        });
    }
}
