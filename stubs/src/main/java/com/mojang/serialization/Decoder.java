// Stand-in for DataFixerUpper's Decoder (not served here): plain working replacement.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

public interface Decoder<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return parse(ops, input).map(a -> Pair.of(a, ops.empty()));
    }
}
