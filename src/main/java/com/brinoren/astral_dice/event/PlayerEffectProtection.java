/*
 * Remembers timed effects applied to players through this class and puts them back with their
 * remaining time if something else strips them early. apply and applyAbsorption record each
 * effect's absolute end tick, amplifier and display flags per player UUID and effect id.
 * onExternalRemoval queues a stripped id, and tick consumes that queue, replays the effect and
 * prunes ended entries. removeNow, forget and clear are how effects leave tracking without being
 * restored. All state lives in two static maps and is touched only on the server side.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.starengine.event.EffectTimerGuard;
import com.brinoren.starengine.event.ModEffectRemoval;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class PlayerEffectProtection {
    /** Effects that may be removed without being tracked or restored. */
    private static final Set<String> DECLARED_CLEARABLE =
            Set.of("astral_dice:marked");

    /**
     * endTick is an absolute game time, so the remaining duration is just endTick minus the
     * current time.
     */
    private record Observed(Holder<MobEffect> effect, long endTick, int amplifier,
                            boolean ambient, boolean visible, boolean showIcon) {}

    /**
     * Keyed by player UUID, then by effect registered name.
     */
    private static final Map<UUID, Map<String, Observed>> OBSERVED = new HashMap<>();
    /**
     * The stored value is the absorption amount captured at removal; it is 0 for every other
     * effect.
     */
    private static final Map<UUID, Map<String, Float>> PENDING_RESTORE = new HashMap<>();
    private static final String ABSORPTION_ID = "minecraft:absorption";

    private PlayerEffectProtection() {}

    /** Apply a timed effect through {@link EffectTimerGuard} and track it for players. */
    public static boolean apply(LivingEntity target, MobEffectInstance instance) {
        // Only a successful application on a player is tracked.
        boolean applied = EffectTimerGuard.apply(target, instance);
        if (applied && target instanceof Player player) observe(player, instance);
        return applied;
    }

    /** Adds absorption directly, then untracks it from the timer guard and sets the absorption amount. */
    public static void applyAbsorption(Player player, MobEffectInstance instance, float balance) {
        player.addEffect(instance);
        // If the effect was refused, for example by an Applicable handler, no tracking or
        // absorption change happens.
        if (!player.hasEffect(instance.getEffect())) return;
        EffectTimerGuard.forget(player, ABSORPTION_ID);
        // Set after addEffect so balance is the final amount, whatever applying the effect set.
        player.setAbsorptionAmount(balance);
        observe(player, instance);
    }

    public static boolean isDeclaredClearable(String effectId) {
        return effectId != null && DECLARED_CLEARABLE.contains(effectId);
    }

    private static void observe(Player player, MobEffectInstance instance) {
        if (player.level().isClientSide() || instance == null || instance.getEffect() == null) return;
        int duration = instance.getDuration();
        // Durations of -1 or at or above this threshold count as permanent and are never tracked.
        if (duration == -1 || duration >= 1073741823) return; // permanent, never touched
        String id = effectIdOf(instance);
        if (id == null || isDeclaredClearable(id)) return;
        // At game time 1000 with duration 200 the end is 1200; if an earlier entry ends at 1500,
        // 1500 is kept.
        long end = player.level().getGameTime() + duration;
        var map = OBSERVED.computeIfAbsent(player.getUUID(), k -> new HashMap<>());
        Observed prev = map.get(id);
        if (prev != null && prev.endTick() > end) end = prev.endTick(); // keep the longest tracked end
        map.put(id, new Observed(instance.getEffect(), end, instance.getAmplifier(),
                instance.isAmbient(), instance.isVisible(), instance.showIcon()));
    }

    /** Queues a tracked effect that was removed externally for restoration on the next tick. */
    public static void onExternalRemoval(Player player, String effectId) {
        if (player.level().isClientSide() || effectId == null) return;
        UUID uuid = player.getUUID();
        if (isDeclaredClearable(effectId)) {
            forget(player, effectId);
            return;
        }
        var map = OBSERVED.get(uuid);
        // Only ids this class observed are queued; anything else is ignored.
        if (map == null || !map.containsKey(effectId)) return;
        float absorption = 0.0F;
        if (ABSORPTION_ID.equals(effectId)) {
            absorption = player.getAbsorptionAmount();
            // No absorption left: nothing to restore.
            if (absorption <= 0.0F) {
                forget(player, effectId);
                return;
            }
        }
        // putIfAbsent keeps the first captured amount if the same removal is reported twice before
        // the next tick.
        PENDING_RESTORE.computeIfAbsent(uuid, k -> new HashMap<>()).putIfAbsent(effectId, absorption);
    }

    /** Restores tracked effects removed externally with their remaining duration, and drops ended entries. */
    public static void tick(Player player) {
        if (player.level().isClientSide()) return;
        UUID uuid = player.getUUID();
        // The queue is taken out first, so it is consumed exactly once, even when the method
        // returns early below with nothing tracked.
        var pending = PENDING_RESTORE.remove(uuid);
        long now = player.level().getGameTime();
        var map = OBSERVED.get(uuid);

        if (map == null || map.isEmpty()) return;

        // Absorption used up without a captured removal is no longer tracked.
        if (player.getAbsorptionAmount() <= 0.0F && (pending == null || !pending.containsKey(ABSORPTION_ID))) {
            map.remove(ABSORPTION_ID);
        }

        if (pending != null) {
            for (var entry : pending.entrySet()) {
                String id = entry.getKey();
                Observed obs = map.get(id);
                if (obs == null) continue;
                // With an end of 1200 at now 1150, 50 ticks are restored; at now 1200 the entry is
                // dropped instead.
                long remaining = obs.endTick() - now;
                if (remaining <= 0) { map.remove(id); continue; }

                // The queue entry was already consumed, so a skipped restore here is not retried
                // unless the removal is reported again.
                if (player.isDeadOrDying()) continue; // no restore while dying
                // An effect that is already back is left as it is rather than overwritten.
                if (player.hasEffect(obs.effect())) continue;

                // Clamping keeps the long-to-int cast from overflowing.
                restore(player, obs, (int) Math.min(Integer.MAX_VALUE - 1, remaining), entry.getValue());
            }
        }

        // Drop tracked effects that ended more than 40 ticks ago.
        map.entrySet().removeIf(e -> e.getValue().endTick() + 40 < now);
    }

    private static void restore(Player player, Observed obs, int remaining, float absorption) {
        MobEffectInstance replay = new MobEffectInstance(obs.effect(), remaining, obs.amplifier(),
                obs.ambient(), obs.visible(), obs.showIcon());
        if (absorption > 0.0F) {
            // Restoring absorption keeps the larger of the captured and current amounts. Going
            // back through the apply paths re-observes the effect with the same end tick.
            applyAbsorption(player, replay, Math.max(absorption, player.getAbsorptionAmount()));
        } else {
            apply(player, replay);
        }
    }

    /** Intentional removal: players are untracked and removed through {@link ModEffectRemoval}. */
    public static void removeNow(LivingEntity target, Holder<MobEffect> effect) {
        if (effect == null) return;
        if (target instanceof Player player) {
            // Untracking first means a later onExternalRemoval for this id stops at the
            // containsKey check instead of queuing a restore.
            forget(player, effect.getRegisteredName());
            ModEffectRemoval.remove(player, effect);
        } else {
            target.removeEffect(effect);
        }
    }

    private static void forget(Player player, String effectId) {
        UUID uuid = player.getUUID();
        var map = OBSERVED.get(uuid);
        if (map != null) map.remove(effectId);
        var pending = PENDING_RESTORE.get(uuid);
        if (pending != null) pending.remove(effectId);
    }

    /**
     * Drops every tracked and queued entry for the player.
     */
    public static void clear(Player player) {
        UUID uuid = player.getUUID();
        OBSERVED.remove(uuid);
        PENDING_RESTORE.remove(uuid);
    }

    /**
     * Registered names take the form of ABSORPTION_ID and the clearable set, for example
     * "minecraft:absorption".
     */
    private static String effectIdOf(MobEffectInstance instance) {
        return instance.getEffect().getRegisteredName();
    }
}
