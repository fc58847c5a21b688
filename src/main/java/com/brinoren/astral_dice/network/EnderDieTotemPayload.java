/*
 * Tells the client to play the ender-dice totem animation for one entity, which is named only by
 * its network id.
 */
package com.brinoren.astral_dice.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server-to-client: play the ender-dice totem animation on the entity with this id. */
public record EnderDieTotemPayload(int entityId) implements CustomPacketPayload {

    public static final Type<EnderDieTotemPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "ender_die_totem"));

    /**
     * A VarInt takes one byte for ids 0 to 127, two bytes up to 16383, and up to five bytes beyond
     * that.
     */
    public static final StreamCodec<ByteBuf, EnderDieTotemPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, EnderDieTotemPayload::entityId,
            EnderDieTotemPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
