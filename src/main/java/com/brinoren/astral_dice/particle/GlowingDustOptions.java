/*
 * Describes a full-bright dust particle by its colour and size. A map codec handles serialized
 * data and a stream codec handles the network. The map codec reads rgb as a colour and scale as an
 * optional float that defaults to 1.0, and the stream codec sends both as a fixed-width int and
 * float. Both paths build the record through the compact constructor, so scale is raised to at
 * least 0.01 however it arrives.
 */
package com.brinoren.astral_dice.particle;

import com.brinoren.astral_dice.init.ModParticles;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;

/**
 * Dust of one colour (0xRRGGBB) and size that is drawn full-bright.
 */
public record GlowingDustOptions(int rgb, float scale) implements ParticleOptions {

    public static final MapCodec<GlowingDustOptions> CODEC =
            RecordCodecBuilder.mapCodec(instance -> instance.group(
                    ExtraCodecs.RGB_COLOR_CODEC.fieldOf("rgb").forGetter(GlowingDustOptions::rgb),
                    Codec.FLOAT.optionalFieldOf("scale", 1.0f).forGetter(GlowingDustOptions::scale)
            ).apply(instance, GlowingDustOptions::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, GlowingDustOptions> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, GlowingDustOptions::rgb,
                    ByteBufCodecs.FLOAT, GlowingDustOptions::scale,
                    GlowingDustOptions::new
            );

    public GlowingDustOptions {
        // Same lower bound as vanilla dust, so a zero or negative size still draws.
        scale = Math.max(0.01f, scale);
    }

    @Override
    public ParticleType<?> getType() {
        // The type is looked up from the registered holder on each call, so this works only after
        // particle registration has run.
        return ModParticles.GLOWING_DUST.get();
    }
}
