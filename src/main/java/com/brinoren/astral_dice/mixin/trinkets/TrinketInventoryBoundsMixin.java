/*
 * Guards TrinketInventory's slot get, set and both remove calls by checking the index against the
 * inventory's own size before the original code runs. One shared range check feeds four HEAD
 * injections: out-of-range reads and removals return the empty stack, and out-of-range writes are
 * dropped.
 */
package com.brinoren.astral_dice.mixin.trinkets;

import dev.emi.trinkets.api.TrinketInventory;

import net.minecraft.class_1263;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Bounds safety for {@code TrinketInventory}: slot accesses with an index outside
 * {@code 0 .. method_5439() - 1} return an empty stack or are ignored instead of
 * reaching the backing list.
 */
@Mixin(TrinketInventory.class)
public abstract class TrinketInventoryBoundsMixin {

    /**
     * True when index falls outside 0..size-1; with a size of 3, the indices -1 and 3 are rejected
     * and 0 to 2 pass. The size is read on every call, so the check follows the inventory's
     * current size.
     */
    private boolean astral$outOfRange(final int index) {
        final int size = ((class_1263) this).method_5439();
        return index < 0 || index >= size;
    }

    @Inject(method = "method_5438", at = @At("HEAD"), cancellable = true)
    private void astral$guardGetItem(final int index, final CallbackInfoReturnable<class_1799> cir) {
        if (astral$outOfRange(index)) {
            cir.setReturnValue(class_1799.field_8037);
        }
    }

    @Inject(method = "method_5447", at = @At("HEAD"), cancellable = true)
    private void astral$guardSetItem(final int index, final class_1799 stack, final CallbackInfo ci) {
        if (astral$outOfRange(index)) {
            // Cancelling this void method means the given stack is never stored.
            ci.cancel();
        }
    }

    @Inject(method = "method_5434", at = @At("HEAD"), cancellable = true)
    private void astral$guardRemoveItem(final int index, final int amount,
                                        final CallbackInfoReturnable<class_1799> cir) {
        if (astral$outOfRange(index)) {
            // The requested amount is ignored here: nothing is removed, and the empty stack is
            // returned.
            cir.setReturnValue(class_1799.field_8037);
        }
    }

    @Inject(method = "method_5441", at = @At("HEAD"), cancellable = true)
    private void astral$guardRemoveItemNoUpdate(final int index, final CallbackInfoReturnable<class_1799> cir) {
        if (astral$outOfRange(index)) {
            cir.setReturnValue(class_1799.field_8037);
        }
    }
}
