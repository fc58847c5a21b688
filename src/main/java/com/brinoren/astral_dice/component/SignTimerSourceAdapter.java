/*
 * Gives TimerSource callers the effect timer map stored in the player's EFFECT_TIMER_ENDS
 * attachment, using the level's game time as the clock. Both accessors copy the map, so a caller's
 * edits reach the player only through setTimers.
 */
package com.brinoren.astral_dice.component;

import com.brinoren.starengine.event.EffectTimerGuard;
import com.brinoren.starengine.event.TimerSource;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

public final class SignTimerSourceAdapter implements TimerSource {
    @Override
    public Map<String, EffectTimerGuard.TimerEntry> getTimers(Player player) {
        Map<String, EffectTimerGuard.TimerEntry> stored = player.getData(
            ModAttachments.EFFECT_TIMER_ENDS.get());
        // A missing attachment reads as an empty map, and the shallow copy keeps the stored map
        // from being changed directly.
        return stored == null ? new HashMap<>() : new HashMap<>(stored);
    }

    @Override
    public void setTimers(Player player, Map<String, EffectTimerGuard.TimerEntry> timers) {
        player.setData(ModAttachments.EFFECT_TIMER_ENDS.get(), timers == null ? new HashMap<>() : new HashMap<>(timers));
    }

    @Override
    public long now(Player player) {
        return player.level().getGameTime();
    }
}
