package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.platform.event.LoaderBus;
import com.brinoren.astral_dice.platform.event.entity.ProjectileImpactEvent;

import net.minecraft.class_1676;
import net.minecraft.class_1684;
import net.minecraft.class_239;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts {@link ProjectileImpactEvent} at the head of the projectile impact hook
 * {@code method_7488}. Projectiles of type {@code class_1684} are skipped. The event is
 * informational only; the impact itself always proceeds.
 */
@Mixin(class_1676.class)
public abstract class ProjectileImpactBridgeMixin {

    /**
     * Not cancellable: listeners run before the original body but cannot stop the impact.
     */
    @Inject(method = "method_7488(Lnet/minecraft/class_239;)V", at = @At("HEAD"))
    private void astralDice$onProjectileImpact(class_239 hitResult, CallbackInfo ci) {
        class_1676 self = (class_1676) (Object) this;
        // class_1684 instances return before any event is built, so listeners never see them.
        if (self instanceof class_1684) {
            return;
        }
        ProjectileImpactEvent event = new ProjectileImpactEvent(self, hitResult);
        LoaderBus.INSTANCE.post(event);
    }
}
