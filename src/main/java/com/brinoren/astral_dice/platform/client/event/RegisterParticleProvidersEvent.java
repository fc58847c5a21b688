package com.brinoren.astral_dice.platform.client.event;

import com.brinoren.astral_dice.platform.client.particle.SpriteParticleRegistration;
import com.brinoren.astral_dice.platform.event.Event;
import com.brinoren.astral_dice.platform.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2394;
import net.minecraft.class_2396;

/**
 * Fired on the mod event bus to register client sprite-set particle factories for particle types.
 */
public class RegisterParticleProvidersEvent extends Event implements IModBusEvent {
    /**
     * The type and registration share one T, so a consumer can hand one entry's type to its
     * registration without a cast.
     */
    public record Entry<T extends class_2394>(class_2396<T> type, SpriteParticleRegistration<T> registration) {}

    /**
     * The wildcard lets entries for different particle types share one list.
     */
    private final List<Entry<?>> entries = new ArrayList<>();

    /**
     * Registers the given {@link SpriteParticleRegistration} to create particles for the given particle type.
     * @param type A {@link net.minecraft.class_2396 particle type}.
     * @param registration A {@link SpriteParticleRegistration}.
     */
    public <T extends class_2394> void registerSpriteSet(class_2396<T> type, SpriteParticleRegistration<T> registration) {
        entries.add(new Entry<>(type, registration));
    }

    /**
     * Returns the backing list itself. Registrations made after this call still appear in it.
     */
    public List<Entry<?>> getEntries() {
        return entries;
    }
}
