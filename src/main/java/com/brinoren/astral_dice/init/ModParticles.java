package com.brinoren.astral_dice.init;

import com.brinoren.astral_dice.particle.GlowingDustOptions;
import com.brinoren.astral_dice.particle.LibraryParticleOptions;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Particle types of the mod. Their client providers are registered with the other client setup.
 */
public final class ModParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "astral_dice");

    /** One type for all library sprites; the variant in the options picks the sprite. */
    public static final DeferredHolder<ParticleType<?>, ParticleType<LibraryParticleOptions>> PARTICLE_LIBRARY =
            PARTICLE_TYPES.register("particle_library",
                    () -> type(LibraryParticleOptions.CODEC, LibraryParticleOptions.STREAM_CODEC));

    /** Full-bright coloured dust of the damage cards. */
    public static final DeferredHolder<ParticleType<?>, ParticleType<GlowingDustOptions>> GLOWING_DUST =
            PARTICLE_TYPES.register("glowing_dust",
                    () -> type(GlowingDustOptions.CODEC, GlowingDustOptions.STREAM_CODEC));

    private ModParticles() {
    }

    // ParticleType is abstract; false keeps the normal particle limit.
    private static <T extends net.minecraft.core.particles.ParticleOptions> ParticleType<T> type(
            MapCodec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
        return new ParticleType<T>(false) {
            @Override
            public MapCodec<T> codec() {
                return codec;
            }

            @Override
            public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
                return streamCodec;
            }
        };
    }
}
