/*
 * Posts EntityTravelToDimensionEvent at the head of method_5731 with the destination level's key
 * taken from the transition. When a listener cancels the event, the method returns null and its
 * body never runs.
 */
package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.platform.event.LoaderBus;
import com.brinoren.astral_dice.platform.event.entity.EntityTravelToDimensionEvent;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_5454;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class EntityDimensionTravelBridgeMixin {
    @Inject(method = "method_5731(Lnet/minecraft/class_5454;)Lnet/minecraft/class_1297;", at = @At("HEAD"), cancellable = true)
    private void astralDice$onChangeDimension(class_5454 transition, CallbackInfoReturnable<class_1297> cir) {
        class_1297 self = (class_1297) (Object) this;
        class_3218 destination = transition.comp_2820();
        EntityTravelToDimensionEvent event = new EntityTravelToDimensionEvent(self, destination.method_27983());
        LoaderBus.INSTANCE.post(event);
        if (event.isCanceled()) {
            // Callers then get null as the result instead of whatever the body would return.
            cir.setReturnValue(null);
        }
    }
}
