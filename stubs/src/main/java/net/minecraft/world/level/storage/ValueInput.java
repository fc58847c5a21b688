// Stand-in for Minecraft's ValueInput (not served here): reads saved entity values.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);
    ValueInput childOrEmpty(String key);
    <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec);
    boolean getBooleanOr(String key, boolean def);
    int getIntOr(String key, int def);
    Optional<Integer> getInt(String key);
    long getLongOr(String key, long def);
    Optional<Long> getLong(String key);
    float getFloatOr(String key, float def);
    double getDoubleOr(String key, double def);
    Optional<String> getString(String key);
    String getStringOr(String key, String def);

    interface TypedInputList<T> extends Iterable<T> {
        boolean isEmpty();
        java.util.stream.Stream<T> stream();
    }
}
