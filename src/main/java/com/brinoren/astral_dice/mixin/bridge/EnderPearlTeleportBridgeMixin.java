/*
 * At the head of the pearl's hit handler, posts ProjectileImpactEvent on both client and server.
 * Then, on the server only, it posts EntityTeleportEvent.EnderPearl when the pearl's owner is a
 * class_3222 player; canceling that teleport event cancels the whole hit handler.
 */
package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.platform.event.LoaderBus;
import com.brinoren.astral_dice.platform.event.entity.EntityTeleportEvent;
import com.brinoren.astral_dice.platform.event.entity.ProjectileImpactEvent;

import net.minecraft.class_1684;
import net.minecraft.class_239;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1684.class)
public abstract class EnderPearlTeleportBridgeMixin {
    @Inject(method = "method_7488(Lnet/minecraft/class_239;)V", at = @At("HEAD"), cancellable = true)
    private void astralDice$onEnderPearlHit(class_239 hitResult, CallbackInfo ci) {
        class_1684 self = (class_1684) (Object) this;
        LoaderBus.INSTANCE.post(new ProjectileImpactEvent(self, hitResult));
        if (self.method_37908().method_8608()) {
            return;
        }
        // Owners that are not a class_3222, including a null owner, fall through, and the hit runs
        // unchanged.
        if (self.method_24921() instanceof class_3222 player) {
            // The target coordinates are the pearl's own position when the hit is handled.
            EntityTeleportEvent.EnderPearl event = new EntityTeleportEvent.EnderPearl(
                    player,
                    self.method_23317(),
                    self.method_23318(),
                    self.method_23321(),
                    self,
                    0F,
                    hitResult
            );
            LoaderBus.INSTANCE.post(event);
            if (event.isCanceled()) {
                ci.cancel();
            }
        }
    }
}
