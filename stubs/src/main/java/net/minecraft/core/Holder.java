// Stand-in for Minecraft's Holder (not served here): plain working replacement, members the mod calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    default boolean isBound() { return true; }

    default Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }

    default boolean is(Identifier id) { return unwrapKey().map(k -> k.identifier().equals(id)).orElse(false); }

    default boolean is(ResourceKey<T> key) { return unwrapKey().map(k -> k == key).orElse(false); }

    default boolean is(Predicate<ResourceKey<T>> predicate) { return unwrapKey().map(predicate::test).orElse(false); }

    default boolean is(TagKey<T> tag) { return tags().anyMatch(tag::equals); }

    default boolean is(Holder<T> other) {
        return unwrapKey().isPresent() ? unwrapKey().equals(other.unwrapKey()) : value() == other.value();
    }

    /** Tags come from the registry the key names (filled from data/ tags). */
    default Stream<TagKey<T>> tags() {
        return unwrapKey().map(BuiltInRegistries::tagsOf).orElseGet(Stream::empty);
    }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.identifier().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    record Direct<T>(T value) implements Holder<T> {}

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            return value;
        }

        public void bindValue(T value) { this.value = value; }

        @Override
        public boolean isBound() { return value != null; }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
