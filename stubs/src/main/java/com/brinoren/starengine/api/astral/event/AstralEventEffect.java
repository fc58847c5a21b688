// Stand-in for StarEngine's AstralEventEffect (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface AstralEventEffect {
    AstralEventEffect NOOP = (level, triggerer, target, event, trigger, rank) -> {};

    void apply(ServerLevel level, Player triggerer, Player target, AstralEvent event, AstralEventTrigger trigger, int rank);
}
