// Stand-in for DataFixerUpper's DynamicOps (not served here): a small working subset (maps keyed by strings).
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number n);

    default T createInt(int v) { return createNumeric(v); }
    default T createLong(long v) { return createNumeric(v); }
    default T createFloat(float v) { return createNumeric(v); }
    default T createDouble(double v) { return createNumeric(v); }

    T createBoolean(boolean v);

    T createString(String v);

    T createList(Stream<T> values);

    T createMap(Map<String, T> values);

    default T createLongList(LongStream values) { return createList(values.mapToObj(this::createLong)); }

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Map<String, T>> getMap(T input);

    default DataResult<LongStream> getLongStream(T input) {
        return getStream(input).flatMap(s -> {
            // A non-numeric element becomes 0 here, where DataFixerUpper's getLongStream fails
            // with an error instead.
            long[] out = s.mapToLong(e -> getNumberValue(e).result().map(Number::longValue).orElse(0L)).toArray();
            return DataResult.success(LongStream.of(out));
        });
    }
}
