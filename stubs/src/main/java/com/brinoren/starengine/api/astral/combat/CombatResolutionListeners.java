// Stand-in for StarEngine's CombatResolutionListeners (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CombatResolutionListeners {
    private static final List<CombatResolutionListener> LISTENERS = new CopyOnWriteArrayList<>();

    private CombatResolutionListeners() {}

    public static void register(CombatResolutionListener listener) {
        LISTENERS.add(listener);
    }

    public static List<CombatResolutionListener> listeners() {
        return List.copyOf(LISTENERS);
    }
}
