/*
 * Creates a DamageContext for the given phase, entity, source and amount, runs the DamageHooks for
 * that phase on it, and returns that same instance, so callers read any changes the hooks made.
 */
package com.brinoren.astral_dice.combat;

import com.brinoren.starengine.api.combat.damage.DamageContext;
import com.brinoren.starengine.api.combat.damage.DamageHooks;
import com.brinoren.starengine.api.combat.damage.DamagePhase;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * 构造 {@link DamageContext} 并派发到 {@link DamageHooks}。
 */
public final class DamageBridge {
    private DamageBridge() {}

    /** 构造指定阶段的伤害上下文、派发钩子并返回（可能已被钩子修改的）上下文。 */
    public static DamageContext fire(DamagePhase phase, LivingEntity entity, DamageSource source,
                                     float amount) {
        DamageContext ctx = new DamageContext(entity, source, phase, amount);
        DamageHooks.fire(phase, ctx);
        return ctx;
    }
}
