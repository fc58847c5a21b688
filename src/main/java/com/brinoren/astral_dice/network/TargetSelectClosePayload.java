/*
 * Tells the client to force-close a target selection identified by its token. On a physical
 * client, the queued work calls TargetSelectionClient.forceClose with the token and the literal
 * reason "server".
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.client.TargetSelectionClient;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TargetSelectClosePayload(int token) implements CustomPacketPayload {
public static final Type<TargetSelectClosePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "target_select_close"));
/**
 * A var-int needs nothing beyond a raw netty ByteBuf. A codec typed on ByteBuf still fits where
 * the registrar expects a more specific buffer subtype.
 */
public static final StreamCodec<ByteBuf, TargetSelectClosePayload> STREAM_CODEC = StreamCodec.composite(
ByteBufCodecs.VAR_INT, TargetSelectClosePayload::token,
TargetSelectClosePayload::new
);

@Override
public Type<? extends CustomPacketPayload> type() {
return TYPE;
}

public static void handle(TargetSelectClosePayload payload, IPayloadContext context) {
context.enqueueWork(() -> {
if (FMLEnvironment.getDist() == Dist.CLIENT) {
TargetSelectionClient.forceClose(payload.token(), "server");
}
});
}
}
