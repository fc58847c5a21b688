package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.platform.event.LoaderBus;
import com.brinoren.astral_dice.platform.event.entity.living.LivingUseTotemEvent;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Bridges {@code method_6095} into {@link LivingUseTotemEvent}.
 *
 * <p>The hands are checked in {@link class_1268#values()} order; the event is posted for the first
 * hand holding a totem. If the event is cancelled, the method returns {@code false}.</p>
 */
@Mixin(class_1309.class)
public abstract class LivingUseTotemBridgeMixin {

    /**
     * This runs at HEAD, before the original body, so the event is posted whenever a hand holds a
     * totem.
     */
    @Inject(method = "method_6095", at = @At("HEAD"), cancellable = true)
    private void astralDice$bridgeLivingUseTotem(class_1282 source, CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        // Only the first hand holding a totem fires the event; no totem means no event.
        for (class_1268 hand : class_1268.values()) {
            class_1799 held = self.method_5998(hand);
            if (held.method_31574(class_1802.field_8288)) {  // TOTEM_OF_UNDYING
                LivingUseTotemEvent event = new LivingUseTotemEvent(self, source, held, hand);
                LoaderBus.INSTANCE.post(event);
                if (event.isCanceled()) {
                    // A cancelled event forces false and skips the original method; otherwise the
                    // method runs as normal.
                    cir.setReturnValue(false);
                }
                // Returning after the first match, even when not cancelled, keeps a totem in the
                // other hand from posting a second event.
                return;
            }
        }
    }
}
