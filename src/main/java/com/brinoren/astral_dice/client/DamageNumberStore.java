package com.brinoren.astral_dice.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Client store of floating bonus-damage numbers received from the server. Each number lives
 * {@link #LIFETIME_MS} of wall-clock time from its arrival.
 */
public final class DamageNumberStore {
    public static final long LIFETIME_MS = 1000L;
    /** Oldest numbers are dropped beyond this many, so a big fight cannot grow the list unbounded. */
    private static final int MAX_ENTRIES = 64;

    public record Entry(int entityId, float amount, int color, double x, double y, double z, long createdMs) {}

    private static final List<Entry> ENTRIES = new ArrayList<>();

    private DamageNumberStore() {
    }

    public static void add(int entityId, float bonusDamage, int color, double x, double y, double z) {
        long now = System.currentTimeMillis();
        synchronized (ENTRIES) {
            prune(now);
            if (ENTRIES.size() >= MAX_ENTRIES) {
                ENTRIES.remove(0);
            }
            ENTRIES.add(new Entry(entityId, bonusDamage, color, x, y, z, now));
        }
    }

    /** Numbers still alive, oldest first. */
    public static List<Entry> active() {
        synchronized (ENTRIES) {
            prune(System.currentTimeMillis());
            return List.copyOf(ENTRIES);
        }
    }

    private static void prune(long now) {
        ENTRIES.removeIf(e -> now - e.createdMs() > LIFETIME_MS);
    }
}
