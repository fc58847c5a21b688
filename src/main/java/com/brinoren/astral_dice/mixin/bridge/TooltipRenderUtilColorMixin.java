/*
 * Each of the four fill helpers called by method_47946 is wrapped and forwarded with identical
 * geometry. Only the colour arguments are swapped. Because these are WrapOperation handlers that
 * always call the original, the shapes drawn never change, only their colours. When
 * TooltipBackgroundSpriteMixin cancels method_47946 at its head, none of these wrapped calls are
 * reached.
 */
package com.brinoren.astral_dice.mixin.bridge;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.brinoren.astral_dice.platform.client.TooltipFrameColors;

import net.minecraft.class_332;
import net.minecraft.class_8002;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Recolours the tooltip background and border drawn by {@code method_47946} for modded rarities.
 *
 * <p>Each fill call is wrapped and its colour argument passed through {@link TooltipFrameColors#background},
 * {@link TooltipFrameColors#borderStart} or {@link TooltipFrameColors#borderEnd}.</p>
 */
@Mixin(class_8002.class)
public abstract class TooltipRenderUtilColorMixin {

    /**
     * In the five-int descriptor the ints are x, y, width, z and colour, in that order. Only the
     * final colour argument is remapped.
     */
    @WrapOperation(
            method = "method_47946",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_8002;method_47951(Lnet/minecraft/class_332;IIIII)V"))
    private static void astralDice$background$horizontal(class_332 g, int x, int y, int w, int z,
                                                         int color, Operation<Void> original) {
        original.call(g, x, y, w, z, TooltipFrameColors.background(color));
    }

    /**
     * This is the six-int rectangle fill. Height sits between width and z here, so the colour is
     * the sixth int.
     */
    @WrapOperation(
            method = "method_47946",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_8002;method_47950(Lnet/minecraft/class_332;IIIIII)V"))
    private static void astralDice$background$rectangle(class_332 g, int x, int y, int w, int h,
                                                        int z, int color, Operation<Void> original) {
        original.call(g, x, y, w, h, z, TooltipFrameColors.background(color));
    }

    /**
     * This is the vertical strip. Its third int is a height rather than a width, and the colour is
     * again last.
     */
    @WrapOperation(
            method = "method_47946",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_8002;method_47949(Lnet/minecraft/class_332;IIIII)V"))
    private static void astralDice$background$vertical(class_332 g, int x, int y, int h, int z,
                                                       int color, Operation<Void> original) {
        original.call(g, x, y, h, z, TooltipFrameColors.background(color));
    }

    /**
     * The gradient takes two colours. The top colour goes through borderStart and the bottom
     * through borderEnd, each mapped independently.
     */
    @WrapOperation(
            method = "method_47946",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_8002;method_47948(Lnet/minecraft/class_332;IIIIIII)V"))
    private static void astralDice$borderGradient(class_332 g, int x, int y, int w, int h, int z,
                                                  int top, int bottom, Operation<Void> original) {
        original.call(g, x, y, w, h, z,
                TooltipFrameColors.borderStart(top), TooltipFrameColors.borderEnd(bottom));
    }
}
