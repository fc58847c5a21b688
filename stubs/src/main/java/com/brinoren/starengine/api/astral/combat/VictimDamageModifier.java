// Stand-in for StarEngine's VictimDamageModifier (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

@FunctionalInterface
public interface VictimDamageModifier {
    float multiplier(LivingEntity victim, DamageSource source);
}
