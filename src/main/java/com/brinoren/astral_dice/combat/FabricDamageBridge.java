/*
 * Forwards Fabric's server-side allow-damage and allow-death callbacks into DamageBridge as
 * INCOMING and DEATH phase events. A canceled DamageContext is turned into a false return, which
 * blocks the damage or the death.
 */
package com.brinoren.astral_dice.combat;

import com.brinoren.starengine.api.combat.damage.DamageContext;
import com.brinoren.starengine.api.combat.damage.DamagePhase;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

/**
 * 将 Fabric {@link ServerLivingEntityEvents#ALLOW_DAMAGE} /
 * {@link ServerLivingEntityEvents#ALLOW_DEATH} 桥接为
 * {@link DamageContext} 事件并把取消决定映射回放行状态。
 */
public final class FabricDamageBridge {

    private FabricDamageBridge() {}

    /**
     * Fabric event listeners accumulate, so each call adds another pair of listeners and
     * DamageBridge would then fire more than once per event.
     */
    public static void register() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Returning false from ALLOW_DAMAGE stops the damage. Here that happens only when a
            // handler canceled the context.
            DamageContext ctx = DamageBridge.fire(DamagePhase.INCOMING, entity, source, amount);
            // 取消 -> 拒绝伤害；否则放行
            return !ctx.isCanceled();
        });

        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            DamageContext ctx = DamageBridge.fire(DamagePhase.DEATH, entity, source, amount);
            // 取消 -> 拒绝死亡；否则放行死亡流程
            return !ctx.isCanceled();
        });
    }
}
