// Stand-in for Minecraft's ParticleEngine (not served here): providers by particle type; created particles tick, nothing is drawn.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public class ParticleEngine {
    private static final Map<ParticleType<?>, ParticleProvider<?>> PROVIDERS = new LinkedHashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    private final List<TrackingEmitter> trackingEmitters = new ArrayList<>();

    public record TrackingEmitter(Entity entity, ParticleOptions options, int lifetimeTicks) {
    }

    public static <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    public static <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        PROVIDERS.put(type, registration.create(new SimpleSpriteSet(id)));
    }

    public static Map<ParticleType<?>, ParticleProvider<?>> providers() {
        return PROVIDERS;
    }

    /** Creates a particle through its provider (in the client level) and keeps it ticking. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z,
                                                              double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) PROVIDERS.get(options.getType());
        if (provider == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, Minecraft.getInstance().level, x, y, z, xd, yd, zd, random);
        if (particle != null) {
            particles.add(particle);
        }
        return particle;
    }

    /** An emitter that spawns particles around an entity for a while; recorded, nothing is spawned. */
    public void createTrackingEmitter(Entity entity, ParticleOptions options, int lifetimeTicks) {
        trackingEmitters.add(new TrackingEmitter(entity, options, lifetimeTicks));
    }

    public List<TrackingEmitter> trackingEmitters() {
        return trackingEmitters;
    }

    public void tick() {
        // Minecraft caps how many particles it keeps alive; this list has no cap.
        particles.forEach(Particle::tick);
        particles.removeIf(p -> !p.isAlive());
    }

    public List<Particle> particles() {
        return particles;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** One sprite per frame index, named after the particle type. */
    private record SimpleSpriteSet(Identifier id) implements SpriteSet {
        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            // The sprite is named after the raw age in this stub, so age 3 gives "<id>_3", unlike
            // Minecraft, which picks a frame from its loaded sprites by age over lifetime.
            return new TextureAtlasSprite(id == null ? null : id.withSuffix("_" + age));
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            // This always gives the first sprite in this stub, unlike Minecraft, which picks one
            // of the set at random.
            return first();
        }

        @Override
        public TextureAtlasSprite first() {
            return new TextureAtlasSprite(id);
        }
    }
}
