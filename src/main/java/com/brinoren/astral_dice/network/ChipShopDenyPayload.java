/*
 * Tells the client a chip shop purchase was refused, as a single var-int reason code passed to
 * ChipShopClientState.notifyDeny.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.client.ChipShopClientState;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 服务端 → 客户端：购买被拒绝的原因 */
public record ChipShopDenyPayload(int reason) implements CustomPacketPayload {

    public static final Type<ChipShopDenyPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "chip_shop_deny"));

    /**
     * The reason is any int; a var-int keeps small codes to one byte.
     */
    public static final StreamCodec<ByteBuf, ChipShopDenyPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,
                    ChipShopDenyPayload::reason,
                    ChipShopDenyPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ChipShopDenyPayload msg, IPayloadContext ctx) {
        // enqueueWork moves the call off the network thread so the client state is updated on the
        // main thread.
        ctx.enqueueWork(() -> ChipShopClientState.notifyDeny(msg.reason()));
    }
}
