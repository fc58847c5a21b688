package com.brinoren.astral_dice.mixin.bridge;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.brinoren.astral_dice.platform.event.LoaderBus;
import com.brinoren.astral_dice.platform.event.entity.living.LivingHurtEvent;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Bridges the {@code method_6074} call inside {@code method_5643} into {@link LivingHurtEvent}.
 *
 * <p>Listeners may change the damage amount; a cancelled event skips the wrapped call entirely.</p>
 */
@Mixin(class_1309.class)
public abstract class LivingHurtBridgeMixin {

    /**
     * Only the method_6074 call inside method_5643 is wrapped, so the rest of method_5643 runs
     * even when the event is cancelled.
     */
    @WrapOperation(
            method = "method_5643",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1309;method_6074(Lnet/minecraft/class_1282;F)V"
            )
    )
    private void astralDice$bridgeLivingHurt(class_1309 self, class_1282 source, float amount, Operation<Void> original) {
        LivingHurtEvent event = new LivingHurtEvent(self, source, amount);
        LoaderBus.INSTANCE.post(event);
        if (event.isCanceled()) {
            return;
        }
        // The amount passed on is whatever listeners left in the event, so changing it changes the
        // damage applied.
        original.call(self, source, event.getAmount());
    }
}
