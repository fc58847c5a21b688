// Stand-in for Minecraft's LootParams (not served here): the context values a loot roll would see.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

public class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> params;

    LootParams(ServerLevel level, Map<ContextKey<?>, Object> params) {
        this.level = level;
        this.params = params;
    }

    public ServerLevel getLevel() { return level; }

    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(ContextKey<T> key) { return (T) params.get(key); }

    public <T> T getParameter(ContextKey<T> key) {
        T value = getOptionalParameter(key);
        if (value == null) throw new NoSuchElementException(key.toString());
        return value;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) { this.level = level; }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            params.put(key, value);
            return this;
        }

        public <T> Builder withOptionalParameter(ContextKey<T> key, T value) {
            if (value != null) params.put(key, value);
            return this;
        }

        /**
         * create() takes no parameter set, so no required key is checked here, while Minecraft's
         * create(ContextKeySet) throws when a required parameter is missing.
         */
        public LootParams create() { return new LootParams(level, new HashMap<>(params)); }
    }
}
