package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.client.RarityTooltipFrame;
import com.brinoren.astral_dice.platform.client.TooltipFrameColors;

import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_8002;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sprite-based tooltip backgrounds (the {@code _background} + {@code _frame} sprite pair) for modded rarities,
 * chosen through {@link RarityTooltipFrame}.
 *
 * <p>When a style applies, both sprites are drawn over the tooltip rectangle grown by 12 pixels on each side,
 * and the vanilla background painting in {@code method_47946} is skipped.</p>
 */
@Mixin(class_8002.class)
public abstract class TooltipBackgroundSpriteMixin {

    private static final int PADDING = 3;
    private static final int MARGIN = 9;

    @Inject(method = "method_47946(Lnet/minecraft/class_332;IIIII)V", at = @At("HEAD"), cancellable = true)
    private static void astralDice$spriteBackground(
            class_332 guiGraphics, int x, int y, int width, int height, int z, CallbackInfo ci) {
        // A null style leaves vanilla drawing untouched; only a non-null style cancels it.
        String style = RarityTooltipFrame.styleOf(TooltipFrameColors.stack(), class_156.method_658());
        if (style == null) {
            return;
        }

        // Example: a 100x40 tooltip at (50, 20) gets both sprites drawn at (38, 8), sized 124x64.
        final int INFLATION = 12;

        int left = x - INFLATION;
        int top = y - INFLATION;
        int w = width + INFLATION * 2;
        int h = height + INFLATION * 2;
        guiGraphics.method_52707(sprite(style + "_background"), left, top, z, w, h);
        // The frame is drawn after the background so that it sits on top.
        guiGraphics.method_52707(sprite(style + "_frame"), left, top, z, w, h);
        // Cancelling skips the vanilla fill calls, including those recoloured by
        // TooltipRenderUtilColorMixin.
        ci.cancel();
    }

    private static class_2960 sprite(String path) {
        // The ids take the form astral_dice:tooltip/<style>_background and
        // astral_dice:tooltip/<style>_frame.
        return class_2960.method_60655("astral_dice", "tooltip/" + path);
    }
}
