// Stand-in for StarEngine's TargetSelectionRegistry (not served here): written from this mod's calls only.
package com.brinoren.starengine.target;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Target-selection actions by id; a later registration under the same id replaces the earlier. */
public final class TargetSelectionRegistry {
    private static final Map<String, TargetSelectionAction> ACTIONS = new ConcurrentHashMap<>();

    private TargetSelectionRegistry() {}

    public static void register(TargetSelectionAction action) {
        ACTIONS.put(action.id(), action);
    }

    public static TargetSelectionAction get(String id) {
        return id == null ? null : ACTIONS.get(id);
    }
}
