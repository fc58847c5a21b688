package com.brinoren.astral_dice.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server-to-client: one floating damage number of a group (summed per tick) over an entity; the
 * colour is the group's and x/y/z is where it appears.
 */
public record DamageNumberPayload(int entityId, float bonusDamage, int color, double x, double y, double z)
        implements CustomPacketPayload {

    public static final Type<DamageNumberPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "damage_number"));

    public static final StreamCodec<ByteBuf, DamageNumberPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, DamageNumberPayload::entityId,
            ByteBufCodecs.FLOAT, DamageNumberPayload::bonusDamage,
            ByteBufCodecs.INT, DamageNumberPayload::color,
            ByteBufCodecs.DOUBLE, DamageNumberPayload::x,
            ByteBufCodecs.DOUBLE, DamageNumberPayload::y,
            ByteBufCodecs.DOUBLE, DamageNumberPayload::z,
            DamageNumberPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
