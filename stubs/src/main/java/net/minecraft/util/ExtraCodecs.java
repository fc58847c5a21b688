// Stand-in for Minecraft's ExtraCodecs (not served here): codecs the mod calls.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;
import java.util.Optional;

public final class ExtraCodecs {
    /**
     * Only a plain integer is read here, with its top byte dropped; Minecraft's RGB codec also
     * accepts a list of three floats.
     */
    public static final Codec<Integer> RGB_COLOR_CODEC = Codec.INT.xmap(c -> c & 0xFFFFFF, c -> c & 0xFFFFFF);

    private ExtraCodecs() {}

    /** An empty map reads as Optional.empty(); anything else goes through the codec. */
    public static <T> Codec<Optional<T>> optionalEmptyMap(Codec<T> codec) {
        return new Codec<>() {
            @Override
            public <O> DataResult<O> encode(Optional<T> input, DynamicOps<O> ops, O prefix) {
                return input.isPresent() ? codec.encode(input.get(), ops, prefix) : DataResult.success(ops.createMap(Map.of()));
            }

            @Override
            public <O> DataResult<Optional<T>> parse(DynamicOps<O> ops, O input) {
                DataResult<Map<String, O>> map = ops.getMap(input);
                if (map.isSuccess() && map.getOrThrow().isEmpty()) return DataResult.success(Optional.empty());
                return codec.parse(ops, input).map(Optional::of);
            }
        };
    }
}
