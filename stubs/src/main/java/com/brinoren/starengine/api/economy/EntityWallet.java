// Stand-in for StarEngine's EntityWallet (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.economy;

import net.minecraft.world.entity.LivingEntity;

public interface EntityWallet {
    long balance(LivingEntity entity);

    boolean deposit(LivingEntity entity, long amount);

    boolean withdraw(LivingEntity entity, long amount);
}
