/*
 * Client particle whose tint and size come from its GlowingDustOptions. The nested Provider is
 * registered with the particle's sprite set and builds one particle for each spawn of those
 * options. Light coordinates are fixed at full bright, so world light never dims the particle. It
 * has no gravity, and friction slows whatever starting motion it is given.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.particle.GlowingDustOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.RandomSource;

/** Dust tinted by its options and drawn full-bright, so card hit effects glow at night too. */
public final class GlowingDustParticle extends SingleQuadParticle {

    private static final int FULL_BRIGHT = 0xF000F0;

    private GlowingDustParticle(ClientLevel level, double x, double y, double z,
                                double xAux, double yAux, double zAux,
                                GlowingDustOptions options, SpriteSet sprites) {
        // One sprite is picked at random from the set and kept for the particle's whole life.
        super(level, x, y, z, xAux, yAux, zAux, sprites.get(level.getRandom()));
        int rgb = options.rgb();
        // Splits the packed 0xRRGGBB value into three channels from 0 to 1. For example, 0xFF8000
        // gives 1.0, about 0.502 and 0.0.
        setColor(((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F);
        // Same size as vanilla dust of this scale.
        this.quadSize = 0.1F * options.scale();
        // 8 to 16 ticks, stretched a little for bigger dust.
        this.lifetime = (int) ((8 + random.nextInt(9)) * Math.max(1.0F, options.scale()));
        // With scale 2.0 the lifetime above is 16 to 32 ticks, while any scale below 1 keeps the 8
        // to 16 range. Without gravity the dust moves only by its starting velocity.
        this.gravity = 0.0F;
        // Each tick multiplies the velocity by 0.96, so the drift fades out smoothly instead of
        // stopping dead.
        this.friction = 0.96F;
    }

    @Override
    public int getLightCoords(float partialTick) {
        return FULL_BRIGHT;
    }

    @Override
    public Layer getLayer() {
        // The opaque layer draws without blending, so the dust is never see-through.
        return Layer.OPAQUE;
    }

    /**
     * Given the sprite set when particle providers are registered, and passes it to every particle
     * it creates.
     */
    public static final class Provider implements ParticleProvider<GlowingDustOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(GlowingDustOptions options, ClientLevel level,
                                       double x, double y, double z,
                                       double xAux, double yAux, double zAux,
                                       RandomSource random) {
            return new GlowingDustParticle(level, x, y, z, xAux, yAux, zAux, options, sprites);
        }
    }
}
