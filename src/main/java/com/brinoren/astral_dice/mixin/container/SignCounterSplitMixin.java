/*
 * Hooks ItemStack.split so SignCounterTransfer.afterSplit can act on both the source stack and the
 * split-off stack it returns.
 */
package com.brinoren.astral_dice.mixin.container;

import com.brinoren.astral_dice.item.sign.SignCounterTransfer;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class SignCounterSplitMixin {

    /**
     * At RETURN the split has already happened, so the returned stack is available to pass on.
     */
    @Inject(method = "split", at = @At("RETURN"))
    private void astralDice$clearTransferredSign(int amount, CallbackInfoReturnable<ItemStack> cir) {
        // Casting through Object lets the mixin treat itself as the target ItemStack at run time.
        SignCounterTransfer.afterSplit((ItemStack) (Object) this, cir.getReturnValue());
    }
}
