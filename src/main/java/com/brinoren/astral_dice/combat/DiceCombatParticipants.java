package com.brinoren.astral_dice.combat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry that lets other mods promote entities matching a custom
 * predicate to dice-duel attackers.
 */
public final class DiceCombatParticipants {

    private static final Logger LOGGER = LoggerFactory.getLogger(DiceCombatParticipants.class);

    /**
     * Copy-on-write lets isParticipant iterate while registration happens on another thread.
     */
    private static final List<Predicate<LivingEntity>> EXTRA_ATTACKERS = new CopyOnWriteArrayList<>();

    private DiceCombatParticipants() {
    }

    /**
     * Register a predicate that causes matching entities to also be
     * treated as dice-duel attackers.
     */
    public static void registerExtraAttacker(String owner, Predicate<LivingEntity> predicate) {
        if (predicate == null) {
            return;
        }
        // Duplicates are found by identity. Two separately created lambdas with the same logic
        // both count as registrations.
        for (Predicate<LivingEntity> existing : EXTRA_ATTACKERS) {
            if (existing == predicate) {
                return;
            }
        }
        EXTRA_ATTACKERS.add(predicate);
        // Owner is used only in this log line. Null is accepted.
        LOGGER.debug("DiceCombatParticipants: extra attacker predicate registered by {}", owner);
    }

    /**
     * Convenience overload — owner unknown. Prefer the
     * {@link #registerExtraAttacker(String, Predicate)} variant so a
     * misconfigured predicate is traceable in the log.
     */
    public static void registerExtraAttacker(Predicate<LivingEntity> predicate) {
        registerExtraAttacker("unknown", predicate);
    }

    /** Whether any registered extra attacker predicate matches {@code attacker}. */
    public static boolean isParticipant(LivingEntity attacker) {
        if (attacker == null) {
            return false;
        }
        // This skips the loop in the common case where no mod has registered.
        if (EXTRA_ATTACKERS.isEmpty()) {
            return false;
        }
        for (Predicate<LivingEntity> p : EXTRA_ATTACKERS) {
            try {
                if (p.test(attacker)) {
                    return true;
                }
            } catch (Throwable t) {
                // A throwing predicate counts as no match, and the remaining predicates are still
                // tested.
                LOGGER.debug("DiceCombatParticipants: registered predicate threw, ignoring", t);
            }
        }
        return false;
    }

    /** Tests only. */
    public static void clearForTests() {
        EXTRA_ATTACKERS.clear();
    }
}
