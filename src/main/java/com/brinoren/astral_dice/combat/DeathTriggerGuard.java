package com.brinoren.astral_dice.combat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

/**
 * Deduplicates one-per-event dice triggers that can be reached from several
 * overlapping hooks for a single death or strike.
 *
 * <ul>
 *   <li>{@link #claim(LivingEntity, String)} — once per entity per channel within the
 *       window (e.g. {@code "death"}).</li>
 *   <li>{@link #claimPair(LivingEntity, LivingEntity, String)} — once per attacker+victim
 *       pair per channel within the window.</li>
 * </ul>
 */
public final class DeathTriggerGuard {

    /**
     * A claim blocks repeats on the same tick and the next one. With a claim at tick 100, calls at
     * 100 and 101 return false and a call at 102 succeeds.
     */
    private static final long SAME_DEATH_WINDOW_TICKS = 1L;
    private static final int PRUNE_THRESHOLD = 4096;
    private static final long PRUNE_KEEP_TICKS = 400L;

    private static final long SAME_SWING_WINDOW_TICKS = 1L;

    private static final Map<String, Long> LAST_CLAIM = new HashMap<>();
    private static final Map<String, Long> LAST_SWING = new HashMap<>();

    private DeathTriggerGuard() {
    }

    /** @return true the first time this event for this entity+channel fires this window. */
    public static boolean claim(LivingEntity entity, String channel) {
        if (entity == null || channel == null) return false;

        // Client-side calls never claim, so each trigger can only be claimed on the server.
        if (entity.level().isClientSide()) return false;
        long now = entity.level().getGameTime();

        // Pruning runs only once a map holds more than 4096 keys. It drops entries older than 400
        // ticks, so a map can stay above the threshold if all its entries are recent.
        if (LAST_CLAIM.size() > PRUNE_THRESHOLD) prune(now);

        String key = entity.getUUID() + "|" + channel;
        Long last = LAST_CLAIM.get(key);
        // The time comes from the entity's own level, so the window counts that level's game
        // ticks.
        if (last != null && now >= last && (now - last) <= SAME_DEATH_WINDOW_TICKS) {
            return false;
        }
        LAST_CLAIM.put(key, now);
        return true;
    }

    /** @return true the first time this attacker hits this victim with this channel this window. */
    public static boolean claimPair(LivingEntity attacker, LivingEntity victim, String channel) {
        if (attacker == null || victim == null || channel == null) return false;

        if (attacker.level().isClientSide()) return false;
        long now = attacker.level().getGameTime();

        if (LAST_SWING.size() > PRUNE_THRESHOLD) prune(now);

        String key = attacker.getUUID() + "|" + victim.getUUID() + "|" + channel;
        Long last = LAST_SWING.get(key);
        if (last != null && now >= last && (now - last) <= SAME_SWING_WINDOW_TICKS) {
            return false;
        }
        LAST_SWING.put(key, now);
        return true;
    }

    /**
     * Both maps are pruned whichever one crossed the threshold.
     */
    private static void prune(long now) {
        Iterator<Map.Entry<String, Long>> it = LAST_CLAIM.entrySet().iterator();
        while (it.hasNext()) {
            if ((now - it.next().getValue()) > PRUNE_KEEP_TICKS) it.remove();
        }
        Iterator<Map.Entry<String, Long>> swingIt = LAST_SWING.entrySet().iterator();
        while (swingIt.hasNext()) {
            if ((now - swingIt.next().getValue()) > PRUNE_KEEP_TICKS) swingIt.remove();
        }
    }
}
