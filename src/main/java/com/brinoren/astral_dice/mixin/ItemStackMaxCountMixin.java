/*
 * Overrides the stack's max stack size at the head of method_7914 when its item implements
 * StackCountOverrideItem; other items fall through to the vanilla result because no return value
 * is set.
 */
package com.brinoren.astral_dice.mixin;

import com.brinoren.astral_dice.platform.item.StackCountOverrideItem;

import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets {@link StackCountOverrideItem} items choose their max stack size per stack (never below 1).
 */
@Mixin(class_1799.class)
public abstract class ItemStackMaxCountMixin {

    @Inject(method = "method_7914", at = @At("HEAD"), cancellable = true)
    private void astralDice$stackAwareMaxStackSize(CallbackInfoReturnable<Integer> cir) {
        class_1799 self = (class_1799) (Object) this;
        if (self.method_7909() instanceof StackCountOverrideItem override) {
            // Clamps to 1, so an override returning 0 or -5 still yields 1.
            cir.setReturnValue(Math.max(1, override.maxStackSize(self)));
        }
    }
}
