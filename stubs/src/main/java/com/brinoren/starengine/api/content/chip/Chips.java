// Stand-in for StarEngine's Chips (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.content.chip;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Content registry: register until frozen, then read only. Re-registering an id replaces it. */
public final class Chips {
    private static final Map<String, ChipDescriptor> BY_ID = new LinkedHashMap<>();
    private static volatile boolean frozen;

    private Chips() {}

    public static synchronized ChipDescriptor register(ChipDescriptor value) {
        if (frozen) throw new IllegalStateException("Chips registry is frozen");
        BY_ID.put(value.id(), value);
        return value;
    }

    public static synchronized ChipDescriptor get(String id) {
        return BY_ID.get(id);
    }

    public static synchronized List<ChipDescriptor> all() {
        return List.copyOf(BY_ID.values());
    }

    public static void freeze() {
        frozen = true;
    }

    public static boolean isFrozen() {
        return frozen;
    }
}
