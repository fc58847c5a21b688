// Stand-in for StarEngine's DamageHooks (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.combat.damage;

import com.brinoren.starengine.api.event.core.EventResult;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Damage hooks per phase, run in priority order (higher first); CANCEL cancels and stops. */
public final class DamageHooks {
    private record Entry(int priority, DamageHook hook) {}

    private static final Map<DamagePhase, List<Entry>> HOOKS = new EnumMap<>(DamagePhase.class);

    private DamageHooks() {}

    public static synchronized HookHandle register(DamagePhase phase, int priority, DamageHook hook) {
        Entry e = new Entry(priority, hook);
        List<Entry> list = HOOKS.computeIfAbsent(phase, p -> new ArrayList<>());
        list.add(e);
        list.sort(Comparator.comparingInt(Entry::priority).reversed());
        return () -> { synchronized (DamageHooks.class) { list.remove(e); } };
    }

    public static void fire(DamagePhase phase, DamageContext context) {
        List<Entry> list;
        synchronized (DamageHooks.class) {
            list = List.copyOf(HOOKS.getOrDefault(phase, List.of()));
        }
        for (Entry e : list) {
            EventResult r = e.hook().onDamage(context);
            if (r == EventResult.CANCEL) {
                context.setCanceled(true);
                return;
            }
            if (r == EventResult.STOP) return;
        }
    }
}
