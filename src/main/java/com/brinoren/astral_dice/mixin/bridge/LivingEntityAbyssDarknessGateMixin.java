/*
 * Gates both add-effect entry points, method_6092 and the sourced method_37222, on
 * SykesSignItem.blocksDarkness. When the check reports the instance as blocked, the method returns
 * false at its head and its body never runs.
 */
package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.item.sign.SykesSignItem;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Refuses effect instances that {@link SykesSignItem#blocksDarkness} reports as blocked, on both
 * the plain and the sourced add-effect paths.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityAbyssDarknessGateMixin {
    @Inject(method = "method_6092(Lnet/minecraft/class_1293;)Z", at = @At("HEAD"), cancellable = true)
    private void astralDice$abyssSignDarknessGate(class_1293 instance, CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        if (SykesSignItem.blocksDarkness(self, instance)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(
            method = "method_37222(Lnet/minecraft/class_1293;Lnet/minecraft/class_1297;)Z",
            at = @At("HEAD"),
            cancellable = true)
    private void astralDice$abyssSignDarknessGateSourced(class_1293 instance, class_1297 source,
            CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        if (SykesSignItem.blocksDarkness(self, instance)) {
            cir.setReturnValue(false);
        }
    }
}
