// Stand-in for StarEngine's CombatStatHooks (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Hooks that adjust a combat stat stage by stage, in priority order (higher first). */
public final class CombatStatHooks {
    private record Entry(CombatStat stat, CombatStatStage stage, int priority, CombatStatHook hook) {}

    private static final List<Entry> HOOKS = new ArrayList<>();
    private static volatile boolean installed;

    private CombatStatHooks() {}

    public static void install() {
        installed = true;
    }

    public static boolean isInstalled() {
        return installed;
    }

    public static synchronized CombatStatHandle register(CombatStat stat, CombatStatStage stage, int priority, CombatStatHook hook) {
        Entry e = new Entry(stat, stage, priority, hook);
        HOOKS.add(e);
        HOOKS.sort(Comparator.comparingInt(Entry::priority).reversed());
        return () -> { synchronized (CombatStatHooks.class) { HOOKS.remove(e); } };
    }

    /** The hooks of one stat at one stage, in priority order. */
    public static synchronized List<CombatStatHook> hooks(CombatStat stat, CombatStatStage stage) {
        return HOOKS.stream().filter(e -> e.stat() == stat && e.stage() == stage).map(Entry::hook).toList();
    }
}
