package com.brinoren.astral_dice.mixin.server;

import com.brinoren.astral_dice.platform.item.DropGuardItem;

import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts the server player's selected-item drop ({@code method_37413}) and refuses it
 * when the selected stack is a {@link DropGuardItem} that rejects being dropped.
 */
@Mixin(class_3222.class)
public abstract class ServerPlayerDropGuardMixin {
    /**
     * Runs at HEAD, before vanilla removes anything, so a refused drop leaves the selected stack
     * where it was.
     */
    @Inject(method = "method_37413(Z)Z", at = @At("HEAD"), cancellable = true)
    private void astralDice$refuseGuardedDrop(final boolean fullStack, final CallbackInfoReturnable<Boolean> cir) {
        // fullStack is not consulted: the guard decides for single-item and whole-stack drops
        // alike.
        final class_3222 self = (class_3222) (Object) this;
        final class_1799 selected = self.method_31548().method_7391();
        if (selected.method_7909() instanceof DropGuardItem guard
            && !guard.onDroppedByPlayer(selected, self)) {
            // Setting the return value cancels the vanilla body, and false becomes the method's
            // result.
            cir.setReturnValue(false);
        }
    }
}
