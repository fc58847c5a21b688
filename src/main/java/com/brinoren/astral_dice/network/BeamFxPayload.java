package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.client.BeamFxRenderer;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Server-to-client beam effect from (x1, y1, z1) to (x2, y2, z2). color is RGB, width is in
 * blocks and the beam lives ttlTicks client ticks.
 */
public record BeamFxPayload(double x1, double y1, double z1, double x2, double y2, double z2,
        int color, float width, int ttlTicks) implements CustomPacketPayload {

    public static final Type<BeamFxPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "beam_fx"));

    /** Fields are written and read in declaration order. */
    public static final StreamCodec<ByteBuf, BeamFxPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeDouble(p.x1());
                buf.writeDouble(p.y1());
                buf.writeDouble(p.z1());
                buf.writeDouble(p.x2());
                buf.writeDouble(p.y2());
                buf.writeDouble(p.z2());
                buf.writeInt(p.color());
                buf.writeFloat(p.width());
                buf.writeInt(p.ttlTicks());
            },
            buf -> new BeamFxPayload(buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readInt(), buf.readFloat(), buf.readInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Called on the client main thread; hands the beam to the renderer. */
    public static void handle(BeamFxPayload p) {
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            BeamFxRenderer.add(p.x1(), p.y1(), p.z1(), p.x2(), p.y2(), p.z2(), p.color(), p.width(), p.ttlTicks());
        }
    }
}
