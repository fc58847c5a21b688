/*
 * Particle parameters made of a variant index, a size scale and a packed RGB colour, with a map
 * codec for data files and a stream codec for the network. Both decoders build instances through
 * the canonical constructor, so decoded values are normalised exactly like values created in code.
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

public record LibraryParticleOptions(int variant, float scale, int rgb) implements ParticleOptions {

    /**
     * Only variant is required; a missing scale decodes as 1.0 and a missing rgb as 0xFFFFFF.
     */
    public static final MapCodec<LibraryParticleOptions> CODEC =
            RecordCodecBuilder.mapCodec(instance -> instance.group(
                    Codec.INT.fieldOf("variant").forGetter(LibraryParticleOptions::variant),
                    Codec.FLOAT.optionalFieldOf("scale", 1.0f).forGetter(LibraryParticleOptions::scale),
                    ExtraCodecs.RGB_COLOR_CODEC.optionalFieldOf("rgb", 0xFFFFFF).forGetter(LibraryParticleOptions::rgb)
            ).apply(instance, LibraryParticleOptions::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, LibraryParticleOptions> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, LibraryParticleOptions::variant,
                    ByteBufCodecs.FLOAT, LibraryParticleOptions::scale,
                    ByteBufCodecs.INT, LibraryParticleOptions::rgb,
                    LibraryParticleOptions::new
            );

    public LibraryParticleOptions {
        // Wrap the variant into the valid range and keep the scale above a small minimum.
        variant = Math.floorMod(variant, LibraryVariants.COUNT);
        // With COUNT at 179, a variant of -1 becomes 178 and 180 becomes 1; a scale of 0 or -2
        // becomes 0.05.
        scale = Math.max(0.05f, scale);
    }

    @Override
    public ParticleType<?> getType() {
        return ModParticles.PARTICLE_LIBRARY.get();
    }
}
