package com.brinoren.astral_dice.mixin.client;

import net.minecraft.class_1657;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Hides the vanilla HUD armour bar drawn by {@code method_58478}. The method is not
 * cancelled; its {@code method_6096()} armour-value call is redirected to always return 0.
 */
@Mixin(class_329.class)
public abstract class ArmorBarCancelMixin {

    /** Force the vanilla ARMOR bar to think the player has 0 total armour. */
    @Redirect(method = "method_58478",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1657;method_6096()I"))
    private static int astralDice$suppressVanillaArmorBar(class_1657 player) {
        // Only this call site inside method_58478 sees 0, which hides the bar there; the player's
        // real armour value stays unchanged everywhere else.
        return 0;
    }
}
