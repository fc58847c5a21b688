/*
 * Bridges item tooltip coloring. method_51446 records the stack in TooltipFrameColors and
 * ModernUITooltipCompat before drawing and clears both on return. method_51435 reads whatever
 * stack is recorded at that moment, posts RenderTooltipEvent.Color seeded with the default colors,
 * and stores the listeners' result back into TooltipFrameColors. A method_51435 call made with no
 * recorded stack, or with an empty one, gets no Color event.
 */
package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.client.IcebergTooltipCacheGuard;
import com.brinoren.astral_dice.client.ModernUITooltipCompat;
import com.brinoren.astral_dice.platform.client.TooltipFrameColors;
import com.brinoren.astral_dice.platform.client.event.RenderTooltipEvent;
import com.brinoren.astral_dice.platform.event.LoaderBus;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5684;
import net.minecraft.class_8000;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_332.class)
public abstract class ClientTooltipBridgeMixin {
    /**
     * Seed values for the Color event; if no listener changes them, these are the values that get
     * stored.
     */
    private static final int ASTRAL_DICE$DEFAULT_BACKGROUND = 0xF0100010;
    private static final int ASTRAL_DICE$DEFAULT_BORDER_TOP = 0x505000FF;
    private static final int ASTRAL_DICE$DEFAULT_BORDER_BOTTOM = 0x5028007F;

    @Inject(method = "method_51446(Lnet/minecraft/class_327;Lnet/minecraft/class_1799;II)V", at = @At("HEAD"))
    private void astralDice$pushTooltipStack(class_327 font, class_1799 stack, int x, int y, CallbackInfo ci) {
        TooltipFrameColors.pushStack(stack);
        ModernUITooltipCompat.beginRender(stack);
    }

    @Inject(method = "method_51446(Lnet/minecraft/class_327;Lnet/minecraft/class_1799;II)V", at = @At("RETURN"))
    private void astralDice$popTooltipStack(class_327 font, class_1799 stack, int x, int y, CallbackInfo ci) {
        // The compat render is ended before the stack is cleared, undoing the push order in
        // reverse.
        ModernUITooltipCompat.endRender();
        TooltipFrameColors.clear();
    }

    @Inject(method = "method_51435", at = @At("HEAD"))
    private void astralDice$dispatchTooltipColor(
            class_327 font,
            List<class_5684> components,
            int x,
            int y,
            class_8000 positioner,
            CallbackInfo ci
    ) {
        // The Iceberg cache guard is reset on every method_51435 call, including calls that return
        // early below.
        IcebergTooltipCacheGuard.reset();
        class_1799 stack = TooltipFrameColors.stack();
        if (stack == null || stack.method_7960()) {
            return;
        }

        RenderTooltipEvent.Color event = new RenderTooltipEvent.Color(
                stack,
                (class_332) (Object) this,
                x,
                y,
                font,
                ASTRAL_DICE$DEFAULT_BACKGROUND,
                ASTRAL_DICE$DEFAULT_BORDER_TOP,
                ASTRAL_DICE$DEFAULT_BORDER_BOTTOM,
                components
        );
        LoaderBus.INSTANCE.post(event);
        // Only the background start and the two border colors are carried over; no background end
        // is stored.
        TooltipFrameColors.setColors(event.getBackgroundStart(), event.getBorderStart(), event.getBorderEnd());
    }
}
