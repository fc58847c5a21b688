// Stand-in for Minecraft's DataComponentType (not served here): plain working replacement with its builder.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    Codec<T> codec();

    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    default boolean isTransient() { return codec() == null; }

    static <T> Builder<T> builder() { return new Builder<>(); }

    class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        /**
         * Encoding caching is ignored here, whereas the game wraps the codec in an encoding cache,
         * which changes cost but not output.
         */
        public Builder<T> cacheEncoding() { return this; }

        public DataComponentType<T> build() { return new Simple<>(codec, streamCodec); }
    }

    class Simple<T> implements DataComponentType<T> {
        private final Codec<T> codec;
        private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        Simple(Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.codec = codec;
            this.streamCodec = streamCodec;
        }

        @Override
        public Codec<T> codec() { return codec; }

        @Override
        public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return streamCodec; }

        @Override
        public String toString() {
            Object key = net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
            return key != null ? key.toString() : "DataComponentType[unregistered]";
        }
    }
}
