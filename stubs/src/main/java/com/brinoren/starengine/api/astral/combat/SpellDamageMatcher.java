// Stand-in for StarEngine's SpellDamageMatcher (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface SpellDamageMatcher {
    boolean matches(DamageSource source, Entity directEntity);
}
