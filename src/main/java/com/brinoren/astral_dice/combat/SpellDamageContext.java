/*
 * Carries the attacker, target, damage source and direct entity of one spell hit in final fields
 * set by the constructor. SpellDamageRegistry passes this same object to each modifier's isActive,
 * apply and onHit.
 */
package com.brinoren.astral_dice.combat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * 一次法术伤害命中的内部上下文，交给 {@link SpellDamageModifier}。
 */
public final class SpellDamageContext {
    public final LivingEntity attacker;
    public final LivingEntity target;
    public final DamageSource source;
    public final Entity directEntity;

    public SpellDamageContext(LivingEntity attacker, LivingEntity target, DamageSource source,
                              Entity directEntity) {
        this.attacker = attacker;
        this.target = target;
        this.source = source;
        this.directEntity = directEntity;
    }
}
