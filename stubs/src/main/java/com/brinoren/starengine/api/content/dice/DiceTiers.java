// Stand-in for StarEngine's DiceTiers (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.content.dice;

import java.util.function.IntUnaryOperator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Content registry: register until frozen, then read only. Re-registering an id replaces it. */
public final class DiceTiers {
    private static final Map<String, DiceTier> BY_ID = new LinkedHashMap<>();
    private static volatile boolean frozen;

    private DiceTiers() {}

    public static synchronized DiceTier register(String id, int cardSlots, IntUnaryOperator chipSlots) {
        if (frozen) throw new IllegalStateException("DiceTiers registry is frozen");
        DiceTier value = new DiceTier(id, cardSlots, chipSlots);
        BY_ID.put(value.id(), value);
        return value;
    }

    public static synchronized DiceTier get(String id) {
        return BY_ID.get(id);
    }

    public static synchronized List<DiceTier> all() {
        return List.copyOf(BY_ID.values());
    }

    public static void freeze() {
        frozen = true;
    }

    public static boolean isFrozen() {
        return frozen;
    }
}
