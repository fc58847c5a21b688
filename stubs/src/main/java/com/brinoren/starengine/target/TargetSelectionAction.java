// Stand-in for StarEngine's TargetSelectionAction (not served here): written from this mod's calls only.
package com.brinoren.starengine.target;

import com.brinoren.starengine.api.target.TargetType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/** A server action run on the entity the player picks. */
public interface TargetSelectionAction {
    String id();

    TargetType targetType();

    default void onStarted(ServerPlayer player) {}

    void apply(ServerPlayer player, LivingEntity target);
}
