package com.brinoren.astral_dice.mixin.bridge;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.brinoren.astral_dice.combat.DamageBridge;
import com.brinoren.starengine.api.combat.damage.DamageContext;
import com.brinoren.starengine.api.combat.damage.DamagePhase;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fires {@link DamageBridge} around the health write inside {@code method_6074}.
 *
 * <p>The damage source is kept on a per-thread stack so re-entrant calls stay bound to their own source.
 * The health write fires {@link DamagePhase#AFTER_ARMOR} with the proposed damage, which listeners may
 * change or cancel; the result is clamped so it never heals. After the write, {@link DamagePhase#POST}
 * fires with the health actually lost, if any.
 */
@Mixin(class_1309.class)
public abstract class LivingDamageBridgeMixin {
    /**
     * A stack is used instead of a single slot so nested damage on the same thread keeps its own
     * source.
     */
    private static final ThreadLocal<Deque<class_1282>> ASTRAL_DICE_SOURCES =
            ThreadLocal.withInitial(ArrayDeque::new);

    @Inject(method = "method_6074(Lnet/minecraft/class_1282;F)V", at = @At("HEAD"))
    private void astralDice$pushSource(class_1282 source, float amount, CallbackInfo ci) {
        ASTRAL_DICE_SOURCES.get().push(source);
    }

    @WrapOperation(
            method = "method_6074(Lnet/minecraft/class_1282;F)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_1309;method_6033(F)V"))
    private void astralDice$bridgeHealthWrite(class_1309 self, float newHealth, Operation<Void> original) {
        // peek returns the innermost source. With no source, no events fire and the proposed
        // damage is applied as is.
        class_1282 source = ASTRAL_DICE_SOURCES.get().peek();
        float oldHealth = self.method_6032();
        // Example: a write from 20 health down to 14 proposes 6. A write that would raise health
        // proposes 0.
        float proposed = Math.max(0.0F, oldHealth - newHealth);
        float applied = proposed;
        if (source != null) {
            DamageContext context = DamageBridge.fire(DamagePhase.AFTER_ARMOR, self, source, proposed);
            applied = context.isCanceled() ? 0.0F : Math.max(0.0F, context.amount());
        }
        // Damage is capped at current health, so health never goes below 0 and never rises here.
        // For example, 6 applied to 4 health targets 0.
        float targetHealth = Math.max(0.0F, oldHealth - Math.min(applied, oldHealth));
        original.call(self, targetHealth);
        // Measured after the write, so POST reports the health actually lost even if the setter
        // adjusts the value.
        float dealt = oldHealth - self.method_6032();
        if (dealt > 0.0F && source != null) {
            DamageBridge.fire(DamagePhase.POST, self, source, dealt);
        }
    }

    @Inject(method = "method_6074(Lnet/minecraft/class_1282;F)V", at = @At("RETURN"))
    private void astralDice$popSource(class_1282 source, float amount, CallbackInfo ci) {
        // poll returns null on an empty stack instead of throwing as pop would.
        ASTRAL_DICE_SOURCES.get().poll();
    }
}
