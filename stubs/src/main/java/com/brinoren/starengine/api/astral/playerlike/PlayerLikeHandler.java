// Stand-in for StarEngine's PlayerLikeHandler (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.playerlike;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Lets another mod's entity act like a player for cards and gifts. */
public interface PlayerLikeHandler {
    boolean matches(LivingEntity entity);

    boolean giveCard(ServerPlayer giver, LivingEntity target, ItemStack card);

    boolean giveItem(LivingEntity target, ItemStack stack);

    default boolean supports(PlayerLikeCapability capability) {
        return false;
    }
}
