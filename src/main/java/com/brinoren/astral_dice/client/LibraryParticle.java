/*
 * Builds a particle from LibraryParticleOptions: the sprite is chosen by the variant, the color by
 * rgb and the quad and hitbox size by scale. It lives 12 to 20 ticks, has no gravity, slows by
 * friction each tick, always reports full brightness, is drawn translucent and rolls by a random
 * amount fixed at creation. Provider hands the sprite set to each new particle.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.particle.LibraryParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.RandomSource;

/** Full-bright, slowly spinning translucent particle tinted by its options. */
public final class LibraryParticle extends SingleQuadParticle {

    private static final int FULL_BRIGHT = 0xF000F0;
    private static final float QUAD_SIZE_FACTOR = 0.35F;

    /**
     * Roll step per tick, chosen once per particle in the range -0.05 to 0.05.
     */
    private final float spin = (random.nextFloat() - 0.5F) * 0.10F;

    private LibraryParticle(ClientLevel level, double x, double y, double z,
                            double xAux, double yAux, double zAux,
                            LibraryParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, xAux, yAux, zAux,
                sprites.get(options.variant(), Math.max(1, 178)));
        int rgb = options.rgb();
        // Unpacks 0xRRGGBB into 0 to 1 channels, e.g. 0xFF8000 becomes 1.0, about 0.502, 0.0.
        setColor(((rgb >> 16) & 0xFF) / 255.0F,
                 ((rgb >> 8) & 0xFF) / 255.0F,
                 (rgb & 0xFF) / 255.0F);
        // Example: scale 2.0 gives a quad size of 0.7 and a 0.5 by 0.5 hitbox.
        this.quadSize = options.scale() * QUAD_SIZE_FACTOR;
        this.setSize(options.scale() * 0.25F, options.scale() * 0.25F);
        // nextInt(9) returns 0 to 8, so lifetimes run from 12 to 20 ticks.
        this.lifetime = 12 + random.nextInt(9);
        this.gravity = 0.0F;
        this.friction = 0.96F;
    }

    @Override
    public int getLightCoords(float partialTick) {
        return FULL_BRIGHT;
    }

    @Override
    public Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    @Override
    public void tick() {
        super.tick();
        // The previous roll is saved before stepping so rendering can blend between the two
        // values.
        this.oRoll = this.roll;
        this.roll += this.spin;
    }

    public static final class Provider implements ParticleProvider<LibraryParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(LibraryParticleOptions options, ClientLevel level,
                                       double x, double y, double z,
                                       double xAux, double yAux, double zAux,
                                       RandomSource random) {
            return new LibraryParticle(level, x, y, z, xAux, yAux, zAux, options, sprites);
        }
    }
}
