// Stand-in for Minecraft's RegistryAccess (not served here): one access over BuiltInRegistries.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** Stand-in helper: every registry lives in BuiltInRegistries here. */
    RegistryAccess BUILT_IN = new RegistryAccess() {};
    RegistryAccess EMPTY = BUILT_IN;

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    default <T> Optional<? extends HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return Optional.of((HolderLookup.RegistryLookup<T>) (Registry) BuiltInRegistries.registryFor((ResourceKey) key));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    default <E> Registry<E> lookupRegistry(ResourceKey<? extends Registry<? extends E>> key) {
        return (Registry<E>) BuiltInRegistries.registryFor((ResourceKey) key);
    }
}
