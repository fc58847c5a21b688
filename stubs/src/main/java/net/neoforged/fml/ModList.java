// Stand-in for NeoForge's ModList (not served here): plain working replacement, members the mod calls.
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    /** The loader adds each constructed mod; Curios is stood in, so it counts as loaded. */
    private final Set<String> loaded = new CopyOnWriteArraySet<>(Set.of("minecraft", "neoforge", "curios"));

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    void add(String modId) {
        loaded.add(modId);
    }
}
