/*
 * Posts ScreenEvent.Opening when method_1507 is asked to open a new screen and lets a listener
 * swap in a different screen. The replacement is opened through a nested method_1507 call, and the
 * original call is then cancelled.
 */
package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.platform.client.event.ScreenEvent;
import com.brinoren.astral_dice.platform.event.LoaderBus;

import net.minecraft.class_310;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class ClientScreenBridgeMixin {
    @Shadow public class_437 field_1755;

    // Guards re-entrant setScreen calls inside the Opening event handler.
    @Unique private boolean astralDice$replacingScreen = false;

    @Inject(method = "method_1507", at = @At("HEAD"))
    private void astralDice$bridgeScreenOpening(class_437 newScreen, CallbackInfo ci) {
        if (astralDice$replacingScreen) return;
        // A null target posts no event.
        if (newScreen == null) return;

        class_437 current = this.field_1755;
        if (current == newScreen) return;

        ScreenEvent.Opening event = new ScreenEvent.Opening(current, newScreen);
        LoaderBus.INSTANCE.post(event);
        class_437 replacement = event.getNewScreen();
        // A listener that sets the new screen to null does not block anything; the original screen
        // still opens.
        if (replacement == null || replacement == newScreen) return;

        // Replace the screen: cancel the original, open the replacement.
        astralDice$replacingScreen = true;
        try {
            ((class_310) (Object) this).method_1507(replacement);
        } finally {
            // The flag is reset even if the nested open throws, so later calls still post events.
            astralDice$replacingScreen = false;
        }
        ci.cancel();
    }
}
