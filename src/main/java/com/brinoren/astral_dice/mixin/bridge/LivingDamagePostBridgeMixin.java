/*
 * Records a value from m_21223_ on each living entity when actuallyHurt starts and reads it again
 * when it returns, then reports the positive difference to DamageBridge as a POST-phase event. The
 * two injections share one per-thread stack, so each RETURN consumes the value pushed by the most
 * recent unmatched HEAD.
 */
package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.combat.DamageBridge;
import com.brinoren.starengine.api.combat.damage.DamagePhase;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Bridge per l'esito POST: la salute viene letta prima e dopo actuallyHurt e
 * il delta di salute approssima i danni effettivi.
 */
@Mixin(LivingEntity.class)
public abstract class LivingDamagePostBridgeMixin {

    /**
     * Kept per thread and used as a stack so that a nested actuallyHurt call on the same thread,
     * on this or another entity, pairs its own HEAD and RETURN values without overwriting the
     * outer call's value.
     */
    private static final ThreadLocal<Deque<Float>> ASTRAL_DICE_HEALTH_BEFORE =
            ThreadLocal.withInitial(ArrayDeque::new);

    @Inject(method = "actuallyHurt(Lnet/minecraft/world/damagesource/DamageSource;F)V",
            at = @At("HEAD"))
    private void astralDice$recordHealthBefore(DamageSource source, float amount, CallbackInfo ci) {
        ASTRAL_DICE_HEALTH_BEFORE.get().push(((LivingEntity) (Object) this).m_21223_());
    }

    @Inject(method = "actuallyHurt(Lnet/minecraft/world/damagesource/DamageSource;F)V",
            at = @At("RETURN"))
    private void astralDice$firePost(DamageSource source, float amount, CallbackInfo ci) {
        Deque<Float> stack = ASTRAL_DICE_HEALTH_BEFORE.get();
        // An empty stack gives null here, and the method then does nothing instead of failing on
        // unboxing.
        Float before = stack.poll();
        if (before == null) return;
        LivingEntity self = (LivingEntity) (Object) this;
        // For example, 20.0 before and 14.0 after gives 6.0 and fires POST. An unchanged or higher
        // value gives zero or less, and no event fires.
        float dealt = before - self.m_21223_();
        if (dealt > 0.0F) {
            DamageBridge.fire(DamagePhase.POST, self, source, dealt);
        }
    }
}
