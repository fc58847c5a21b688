/*
 * Posts LivingHealEvent with the entity and the requested amount at the head of method_6025. The
 * hook is not cancellable and never reads the event back, so listeners are notified but cannot
 * change or stop the heal here.
 */
package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.platform.event.LoaderBus;
import com.brinoren.astral_dice.platform.event.entity.living.LivingHealEvent;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public abstract class LivingHealBridgeMixin {
    @Inject(method = "method_6025(F)V", at = @At("HEAD"))
    private void astralDice$onHeal(float amount, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        LoaderBus.INSTANCE.post(new LivingHealEvent(self, amount));
    }
}
