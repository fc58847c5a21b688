// Stand-in for Minecraft's MappedRegistry (not served here): map-backed registry with tags.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultKey;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();
    private final Map<TagKey<T>, Set<ResourceKey<T>>> tags = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** With a default key it behaves as a DefaultedRegistry (unknown ids map to the default entry). */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    /**
     * Nothing freezes this registry, so registration succeeds at any time, while the game's
     * registries throw once they are frozen.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> key, T value) {
        if (byId.containsKey(key.identifier())) throw new IllegalStateException("Duplicate registration " + key);
        Holder.Reference<T> ref = new Holder.Reference<>(key, value);
        byId.put(key.identifier(), ref);
        byValue.put(value, ref);
        byIndex.add(value);
        return ref;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().identifier() : defaultKey;
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public int getId(T value) { return byIndex.indexOf(value); }

    @Override
    public T getValue(Identifier id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        if (ref == null && defaultKey != null) ref = byId.get(defaultKey);
        return ref == null ? null : ref.value();
    }

    @Override
    public T getValue(ResourceKey<T> key) { return key == null ? getValue((Identifier) null) : getValue(key.identifier()); }

    @Override
    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get(id)).map(Holder.Reference::value);
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return get(key.identifier()); }

    @Override
    public Stream<Holder.Reference<T>> listElements() { return new ArrayList<>(byId.values()).stream(); }

    @Override
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }

    @Override
    public Set<Identifier> keySet() { return new LinkedHashSet<>(byId.keySet()); }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return byId.values().stream().collect(Collectors.toMap(Holder.Reference::key, Holder.Reference::value,
                (a, b) -> a, LinkedHashMap::new)).entrySet();
    }

    @Override
    public Stream<T> stream() { return new ArrayList<>(byIndex).stream(); }

    @Override
    public Iterator<T> iterator() { return new ArrayList<>(byIndex).iterator(); }

    @Override
    public int size() { return byIndex.size(); }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    /** Stand-in helper: replaces a tag's members (the host fills tags from data/ tag files). */
    public synchronized void bindTag(TagKey<T> tag, Collection<Identifier> members) {
        Set<ResourceKey<T>> keys = new LinkedHashSet<>();
        for (Identifier id : members) keys.add(ResourceKey.create(key, id));
        tags.put(tag, keys);
    }

    /** Stand-in helper: drops every tag (a reload binds them again). */
    public synchronized void clearTags() { tags.clear(); }

    public Stream<TagKey<T>> tagsOf(ResourceKey<T> element) {
        return tags.entrySet().stream().filter(e -> e.getValue().contains(element)).map(Map.Entry::getKey);
    }

    @Override
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder<T>> out = new ArrayList<>();
        for (ResourceKey<T> k : tags.getOrDefault(tag, Set.of())) get(k).ifPresent(out::add);
        return out;
    }

    @Override
    public String toString() { return "Registry[" + key.identifier() + "]"; }
}
