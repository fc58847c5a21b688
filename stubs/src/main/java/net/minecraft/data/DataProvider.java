// Stand-in for Minecraft's DataProvider (not served here): datagen providers and their JSON writers.
package net.minecraft.data;

import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;

public interface DataProvider {
    CompletableFuture<?> run(CachedOutput output);

    String getName();

    @FunctionalInterface
    interface Factory<T extends DataProvider> {
        T create(PackOutput output);
    }

    static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
        return CompletableFuture.runAsync(() -> {
            try {
                byte[] bytes = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(sorted(json)).getBytes(StandardCharsets.UTF_8);
                output.writeIfNeeded(path, bytes, Hashing.sha1().hashBytes(bytes));
            } catch (Exception e) {
                throw new IllegalStateException("Failed to save file to " + path, e);
            }
        });
    }

    /** The JSON with its keys in Minecraft's written order: "type", then "parent", then the rest by name. */
    private static JsonElement sorted(JsonElement json) {
        if (json instanceof JsonArray array) {
            JsonArray out = new JsonArray();
            array.forEach(e -> out.add(sorted(e)));
            return out;
        }
        if (!(json instanceof JsonObject object)) return json;
        JsonObject out = new JsonObject();
        Comparator<String> order = Comparator.<String>comparingInt(
                key -> switch (key) { case "type" -> 0; case "parent" -> 1; default -> 2; }).thenComparing(Comparator.naturalOrder());
        object.keySet().stream().sorted(order).forEach(key -> out.add(key, sorted(object.get(key))));
        return out;
    }

    /**
     * registries is ignored in this stub, which encodes with plain JsonOps.INSTANCE. Minecraft
     * encodes through the serialization context that registries provides.
     */
    static <T> CompletableFuture<?> saveStable(CachedOutput output, HolderLookup.Provider registries, Codec<T> codec, T value, Path path) {
        return saveStable(output, codec.encodeStart(JsonOps.INSTANCE, value).getOrThrow(), path);
    }

    static <T> CompletableFuture<?> saveStable(CachedOutput output, Codec<T> codec, T value, Path path) {
        return saveStable(output, codec.encodeStart(JsonOps.INSTANCE, value).getOrThrow(), path);
    }
}
