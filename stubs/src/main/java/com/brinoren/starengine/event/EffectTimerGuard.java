// Stand-in for StarEngine's EffectTimerGuard (not served here): written from this mod's calls only.
package com.brinoren.starengine.event;

import java.util.Map;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Applies timed effects and records each player's effect end tick in the installed {@link TimerSource}. */
public final class EffectTimerGuard {
    public record TimerEntry(long endTick, int amplifier) {}

    private static volatile TimerSource source;

    private EffectTimerGuard() {}

    public static void install(TimerSource timerSource) {
        source = timerSource;
    }

    public static boolean apply(LivingEntity target, MobEffectInstance instance) {
        if (target == null || instance == null) return false;
        boolean applied = target.addEffect(instance);
        TimerSource s = source;
        if (applied && s != null && target instanceof Player player) {
            Map<String, TimerEntry> timers = s.getTimers(player);
            timers.put(instance.getEffect().getRegisteredName(),
                    new TimerEntry(s.now(player) + instance.getDuration(), instance.getAmplifier()));
            s.setTimers(player, timers);
        }
        return applied;
    }

    public static void forget(Player player, String effectId) {
        TimerSource s = source;
        if (s == null || player == null) return;
        Map<String, TimerEntry> timers = s.getTimers(player);
        if (timers.remove(effectId) != null) s.setTimers(player, timers);
    }
}
