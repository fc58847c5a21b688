// Stand-in for StarEngine's TimerSource (not served here): written from this mod's calls only.
package com.brinoren.starengine.event;

import java.util.Map;
import net.minecraft.world.entity.player.Player;

/** Where the effect timer guard keeps each player's timers, and its clock. */
public interface TimerSource {
    Map<String, EffectTimerGuard.TimerEntry> getTimers(Player player);

    void setTimers(Player player, Map<String, EffectTimerGuard.TimerEntry> timers);

    long now(Player player);
}
