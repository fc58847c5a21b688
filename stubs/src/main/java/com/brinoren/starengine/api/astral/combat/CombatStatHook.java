// Stand-in for StarEngine's CombatStatHook (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

import net.minecraft.world.entity.LivingEntity;

@FunctionalInterface
public interface CombatStatHook {
    double apply(LivingEntity entity, double value);
}
