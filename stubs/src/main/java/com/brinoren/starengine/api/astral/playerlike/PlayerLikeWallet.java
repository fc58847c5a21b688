// Stand-in for StarEngine's PlayerLikeWallet (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.playerlike;

import net.minecraft.world.entity.LivingEntity;

public interface PlayerLikeWallet {
    boolean isAvailable(LivingEntity holder);

    long balance(LivingEntity holder);

    boolean withdraw(LivingEntity holder, int amount);

    boolean deposit(LivingEntity holder, int amount);
}
