// Stand-in for StarEngine's DamageCategoryResolver (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

import net.minecraft.world.damagesource.DamageSource;

@FunctionalInterface
public interface DamageCategoryResolver {
    DamageCategory classify(DamageSource source);
}
