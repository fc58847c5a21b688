// Stand-in for StarEngine's ModEffectRemoval (not served here): written from this mod's calls only.
package com.brinoren.starengine.event;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;

/** Intended removal of an effect: drops its guarded timer first, then removes it. */
public final class ModEffectRemoval {
    private ModEffectRemoval() {}

    public static boolean remove(Player player, Holder<MobEffect> effect) {
        if (player == null || effect == null) return false;
        EffectTimerGuard.forget(player, effect.getRegisteredName());
        return player.removeEffect(effect);
    }
}
