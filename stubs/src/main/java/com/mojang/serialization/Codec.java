// Stand-in for DataFixerUpper's Codec (not served here): a small working DFU core, members the mod calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.LongStream;

public interface Codec<A> extends Encoder<A>, Decoder<A> {
    Codec<Integer> INT = Codec.<Integer>primitive((ops, v) -> ops.createInt(v), (ops, t) -> ops.getNumberValue(t).map(Number::intValue));
    Codec<Long> LONG = Codec.<Long>primitive((ops, v) -> ops.createLong(v), (ops, t) -> ops.getNumberValue(t).map(Number::longValue));
    Codec<Float> FLOAT = Codec.<Float>primitive((ops, v) -> ops.createFloat(v), (ops, t) -> ops.getNumberValue(t).map(Number::floatValue));
    Codec<Double> DOUBLE = Codec.<Double>primitive((ops, v) -> ops.createDouble(v), (ops, t) -> ops.getNumberValue(t).map(Number::doubleValue));
    Codec<Boolean> BOOL = Codec.<Boolean>primitive((ops, v) -> ops.createBoolean(v), DynamicOps::getBooleanValue);
    Codec<String> STRING = Codec.<String>primitive((ops, v) -> ops.createString(v), DynamicOps::getStringValue);
    Codec<LongStream> LONG_STREAM = Codec.<LongStream>primitive((ops, v) -> ops.createLongList(v), DynamicOps::getLongStream);

    /**
     * These primitive codecs ignore prefix and return the bare value even when prefix is not
     * empty, whereas DataFixerUpper's primitive codecs merge the value into the prefix and fail on
     * a non-empty one.
     */
    @SuppressWarnings("unchecked")
    private static <A> Codec<A> primitive(BiFunction<DynamicOps<Object>, A, Object> writer, BiFunction<DynamicOps<Object>, Object, DataResult<A>> reader) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return DataResult.success((T) writer.apply((DynamicOps<Object>) ops, input));
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return reader.apply((DynamicOps<Object>) ops, input); }
        };
    }

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return encoder.encode(input, ops, prefix); }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decoder.parse(ops, input); }
        };
    }

    static <A> Codec<A> unit(A value) { return unit(() -> value); }

    static <A> Codec<A> unit(Supplier<A> value) { return MapCodec.unit(value).codec(); }

    /**
     * Encoding and parsing both stop at the first failing element and return only its message,
     * with no partial list; DataFixerUpper's list codec goes on through every element, joining
     * their errors and keeping the good elements as a partial result.
     */
    static <A> Codec<List<A>> list(Codec<A> element) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = element.encodeStart(ops, a);
                    if (r.isError()) return DataResult.error(() -> r.error().get().message());
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out.stream()));
            }

            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    for (T t : (Iterable<T>) stream::iterator) {
                        DataResult<A> r = element.parse(ops, t);
                        if (r.isError()) return DataResult.error(() -> r.error().get().message());
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(List.copyOf(out));
                });
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<String> k = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> v = valueCodec.encodeStart(ops, e.getValue());
                    if (k.isError() || v.isError()) return DataResult.error(() -> "Cannot encode map entry " + e);
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }

            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                // Any failing entry fails the whole map and no partial map is kept, unlike
                // DataFixerUpper, whose map codec keeps the entries that did decode as a partial
                // value alongside the error.
                return ops.getMap(input).flatMap(map -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<String, T> e : map.entrySet()) {
                        DataResult<K> k = keyCodec.parse(ops, ops.createString(e.getKey()));
                        DataResult<V> v = valueCodec.parse(ops, e.getValue());
                        if (k.isError() || v.isError()) return DataResult.error(() -> "Cannot decode map entry " + e.getKey());
                        out.put(k.getOrThrow(), v.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    default Codec<List<A>> listOf() { return list(this); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }

    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }

            @Override
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> (DataResult<S>) to.apply(a));
            }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) { return flatXmap(check, check); }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in " + input.keySet());
                return self.parse(ops, value).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> prefix) {
                return self.encodeStart(ops, value).map(t -> {
                    prefix.put(name, t);
                    return prefix;
                });
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.success(Optional.empty());
                return self.parse(ops, value).map(Optional::of).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> prefix) {
                if (value.isEmpty()) return DataResult.success(prefix);
                return self.encodeStart(ops, value.get()).map(t -> {
                    prefix.put(name, t);
                    return prefix;
                });
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    /** Like optionalFieldOf, but a value that fails to decode falls back to the default. */
    default MapCodec<A> lenientOptionalFieldOf(String name, A defaultValue) {
        MapCodec<A> strict = optionalFieldOf(name, defaultValue);
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                DataResult<A> r = strict.decode(ops, input);
                return r.isSuccess() ? r : DataResult.success(defaultValue);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> prefix) {
                return strict.encode(value, ops, prefix);
            }
        };
    }
}
