// Stand-in helper (not a Minecraft class): a map-backed ValueOutput/ValueInput, so entities can be saved and
// loaded in process. Values are kept as Java objects; codecs are not run.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public class MapValueStore implements ValueInput, ValueOutput {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Map<String, Object> values() { return values; }

    @Override public <T> void store(String key, Codec<T> codec, T value) { values.put(key, value); }
    @Override public <T> void storeNullable(String key, Codec<T> codec, T value) { if (value != null) values.put(key, value); }
    @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
    @Override public void putInt(String key, int value) { values.put(key, value); }
    @Override public void putLong(String key, long value) { values.put(key, value); }
    @Override public void putFloat(String key, float value) { values.put(key, value); }
    @Override public void putDouble(String key, double value) { values.put(key, value); }
    @Override public void putString(String key, String value) { values.put(key, value); }
    @Override public MapValueStore child(String key) {
        Object o = values.get(key);
        if (o instanceof MapValueStore m) return m;
        MapValueStore m = new MapValueStore();
        values.put(key, m);
        return m;
    }
    @Override public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        List<T> list = new ArrayList<>();
        values.put(key, list);
        return new TypedOutputList<>() {
            @Override public void add(T value) { list.add(value); }
            @Override public boolean isEmpty() { return list.isEmpty(); }
        };
    }
    @Override public void discard(String key) { values.remove(key); }
    @Override public boolean isEmpty() { return values.isEmpty(); }

    @SuppressWarnings("unchecked")
    private <T> Optional<T> get(String key, Class<T> type) {
        Object o = values.get(key);
        return type.isInstance(o) ? Optional.of((T) o) : Optional.empty();
    }
    @SuppressWarnings("unchecked")
    @Override public <T> Optional<T> read(String key, Codec<T> codec) {
        Object o = values.get(key);
        if (o instanceof Stream<?> s) {
            List<?> l = s.toList();
            values.put(key, l);
            o = l.stream();
        } else if (o instanceof java.util.stream.LongStream s) {
            long[] arr = s.toArray();
            values.put(key, arr);
            o = java.util.Arrays.stream(arr);
        } else if (o instanceof long[] arr) {
            o = java.util.Arrays.stream(arr);
        }
        return Optional.ofNullable((T) o);
    }
    @Override public ValueInput childOrEmpty(String key) { return get(key, MapValueStore.class).orElseGet(MapValueStore::new); }
    @SuppressWarnings("unchecked")
    @Override public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) {
        List<T> list = (List<T>) get(key, List.class).orElse(List.of());
        return new TypedInputList<>() {
            @Override public boolean isEmpty() { return list.isEmpty(); }
            @Override public Stream<T> stream() { return list.stream(); }
            @Override public Iterator<T> iterator() { return list.iterator(); }
        };
    }
    @Override public boolean getBooleanOr(String key, boolean def) { return get(key, Boolean.class).orElse(def); }
    @Override public int getIntOr(String key, int def) { return getInt(key).orElse(def); }
    @Override public Optional<Integer> getInt(String key) { return get(key, Number.class).map(Number::intValue); }
    @Override public long getLongOr(String key, long def) { return getLong(key).orElse(def); }
    @Override public Optional<Long> getLong(String key) { return get(key, Number.class).map(Number::longValue); }
    @Override public float getFloatOr(String key, float def) { return get(key, Number.class).map(Number::floatValue).orElse(def); }
    @Override public double getDoubleOr(String key, double def) { return get(key, Number.class).map(Number::doubleValue).orElse(def); }
    @Override public Optional<String> getString(String key) { return get(key, String.class); }
    @Override public String getStringOr(String key, String def) { return getString(key).orElse(def); }
}
