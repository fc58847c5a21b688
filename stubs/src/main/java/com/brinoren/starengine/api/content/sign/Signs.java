// Stand-in for StarEngine's Signs (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.content.sign;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Content registry: register until frozen, then read only. Re-registering an id replaces it. */
public final class Signs {
    private static final Map<String, SignDescriptor> BY_ID = new LinkedHashMap<>();
    private static volatile boolean frozen;

    private Signs() {}

    public static synchronized SignDescriptor register(SignDescriptor value) {
        if (frozen) throw new IllegalStateException("Signs registry is frozen");
        BY_ID.put(value.id(), value);
        return value;
    }

    public static synchronized SignDescriptor get(String id) {
        return BY_ID.get(id);
    }

    public static synchronized List<SignDescriptor> all() {
        return List.copyOf(BY_ID.values());
    }

    public static void freeze() {
        frozen = true;
    }

    public static boolean isFrozen() {
        return frozen;
    }
}
