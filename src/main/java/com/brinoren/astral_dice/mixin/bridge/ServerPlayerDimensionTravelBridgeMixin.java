package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.platform.event.LoaderBus;
import com.brinoren.astral_dice.platform.event.entity.EntityTravelToDimensionEvent;
import com.brinoren.astral_dice.platform.event.entity.player.PlayerEvent;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5454;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Bridges the player's dimension change ({@code method_5731}) into {@link EntityTravelToDimensionEvent}
 * and {@link PlayerEvent.PlayerChangedDimensionEvent}.
 *
 * <p>At HEAD the origin dimension is recorded and the travel event is posted; cancelling it makes the
 * method return {@code null}. At RETURN the changed-dimension event is posted when the method returned
 * a non-null entity and the player's dimension differs from the recorded origin.</p>
 */
@Mixin(class_3222.class)
public abstract class ServerPlayerDimensionTravelBridgeMixin {

    /** Dimension the player was in when the HEAD handler ran. */
    @Unique
    private class_5321<class_1937> astralDice$dimensionOrigin;

    @Inject(method = "method_5731(Lnet/minecraft/class_5454;)Lnet/minecraft/class_1297;", at = @At("HEAD"), cancellable = true)
    private void astralDice$onPlayerChangeDimension(class_5454 transition, CallbackInfoReturnable<class_1297> cir) {
        class_3222 self = (class_3222) (Object) this;
        // The origin is stored before posting because by RETURN the player's level may already be
        // the destination.
        astralDice$dimensionOrigin = self.method_37908().method_27983();
        class_3218 destination = transition.comp_2820();
        EntityTravelToDimensionEvent event = new EntityTravelToDimensionEvent(
                self,
                destination.method_27983()
        );
        LoaderBus.INSTANCE.post(event);
        if (event.isCanceled()) {
            // Cancelling makes the method return null, so no changed-dimension event is posted.
            cir.setReturnValue(null);
        }
    }

    @Inject(method = "method_5731(Lnet/minecraft/class_5454;)Lnet/minecraft/class_1297;", at = @At("RETURN"))
    private void astralDice$afterPlayerChangeDimension(class_5454 transition, CallbackInfoReturnable<class_1297> cir) {
        class_5321<class_1937> from = astralDice$dimensionOrigin;
        // Cleared on every RETURN so that a stale origin cannot pair with a later call whose HEAD
        // handler did not run.
        astralDice$dimensionOrigin = null;
        // A null return means the travel did not happen.
        if (from == null || cir.getReturnValue() == null) {
            return;
        }
        class_3222 self = (class_3222) (Object) this;
        class_5321<class_1937> to = self.method_37908().method_27983();
        // If the player ends up in the same dimension it started in, no changed-dimension event is
        // posted.
        if (from.equals(to)) {
            return;
        }
        LoaderBus.INSTANCE.post(new PlayerEvent.PlayerChangedDimensionEvent(self, from, to));
    }
}
