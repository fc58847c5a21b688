package com.brinoren.astral_dice.network;

import com.brinoren.starengine.api.target.TargetType;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server-to-client start of a target selection. The token is echoed back in the confirm or cancel
 * payload; radius is in blocks, durationTicks in game ticks.
 */
public record TargetSelectStartPayload(int token, TargetType targetType, double radius, int durationTicks,
        String actionId, boolean allowSelf, boolean holdToSelect) implements CustomPacketPayload {

    public static final Type<TargetSelectStartPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "target_select_start"));

    /**
     * The target type travels as its ordinal, so both sides need the same TargetType constants.
     * Fields are written and read in the same order.
     */
    public static final StreamCodec<ByteBuf, TargetSelectStartPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                ByteBufCodecs.VAR_INT.encode(buf, p.token());
                ByteBufCodecs.VAR_INT.encode(buf, p.targetType().ordinal());
                buf.writeDouble(p.radius());
                ByteBufCodecs.VAR_INT.encode(buf, p.durationTicks());
                ByteBufCodecs.STRING_UTF8.encode(buf, p.actionId());
                buf.writeBoolean(p.allowSelf());
                buf.writeBoolean(p.holdToSelect());
            },
            buf -> new TargetSelectStartPayload(
                    ByteBufCodecs.VAR_INT.decode(buf),
                    TargetType.values()[ByteBufCodecs.VAR_INT.decode(buf)],
                    buf.readDouble(),
                    ByteBufCodecs.VAR_INT.decode(buf),
                    ByteBufCodecs.STRING_UTF8.decode(buf),
                    buf.readBoolean(),
                    buf.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
