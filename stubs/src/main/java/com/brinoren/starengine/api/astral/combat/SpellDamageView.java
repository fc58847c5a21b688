// Stand-in for StarEngine's SpellDamageView (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public record SpellDamageView(LivingEntity attacker, LivingEntity target, DamageSource source, Entity directEntity) {}
