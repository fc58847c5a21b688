// Stand-in for StarEngine's CombatResolutionListener (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

import net.minecraft.world.entity.LivingEntity;

@FunctionalInterface
public interface CombatResolutionListener {
    void onResolved(LivingEntity attacker, LivingEntity target, float damage);
}
