/*
 * Hooks both overloads of JEI's RenderHelper.renderTooltip, one without and one with a class_8000
 * positioner, so the hovered stack is registered with TooltipFrameColors and ModernUITooltipCompat
 * while each call runs. Each HEAD hook sets that state up, and the matching RETURN hook tears it
 * down in reverse order. @Pseudo and require = 0 let the mixin load without error, doing nothing,
 * when the JEI class or method is absent.
 */
package com.brinoren.astral_dice.mixin.jei;

import com.brinoren.astral_dice.client.ModernUITooltipCompat;
import com.brinoren.astral_dice.platform.client.TooltipFrameColors;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_8000;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wraps JEI's tooltip rendering so the hovered stack is known to the tooltip frame
 * colours and the ModernUI compat layer while the tooltip is drawn.
 */
@Pseudo
@Mixin(targets = "mezz/jei/fabric/platform/RenderHelper")
abstract class JeiTooltipStackMixin {

    /**
     * HEAD of the overload without a positioner, so the colour and compat state is in place before
     * JEI draws anything.
     */
    @Inject(method = "renderTooltip(Lnet/minecraft/class_332;Ljava/util/List;IILnet/minecraft/class_327;Lnet/minecraft/class_1799;)V",
            at = @At("HEAD"), require = 0)
    private void astralDice$pushStack(
        final class_332 guiGraphics, final List<?> tooltip,
        final int x, final int y, final class_327 font, final class_1799 stack, final CallbackInfo ci) {
        // Setup order is frame colours, then beginRender, then entering the tooltip stack on this
        // guiGraphics; the RETURN hook undoes these last to first.
        TooltipFrameColors.pushStack(stack);
        ModernUITooltipCompat.beginRender(stack);
        ModernUITooltipCompat.enterTooltipStack(guiGraphics, stack);
    }

    @Inject(method = "renderTooltip(Lnet/minecraft/class_332;Ljava/util/List;IILnet/minecraft/class_327;Lnet/minecraft/class_1799;)V",
            at = @At("RETURN"), require = 0)
    private void astralDice$popStack(
        final class_332 guiGraphics, final List<?> tooltip,
        final int x, final int y, final class_327 font, final class_1799 stack, final CallbackInfo ci) {
        // Uses the same guiGraphics that enterTooltipStack received at HEAD, so the exit pairs
        // with that entry.
        ModernUITooltipCompat.exitTooltipStack(guiGraphics);
        ModernUITooltipCompat.endRender();
        TooltipFrameColors.clear();
    }

    /**
     * Same HEAD and RETURN pairing for the overload that also takes a positioner; these hooks
     * never read the positioner.
     */
    @Inject(method = "renderTooltip(Lnet/minecraft/class_332;Ljava/util/List;IILnet/minecraft/class_327;Lnet/minecraft/class_1799;Lnet/minecraft/class_8000;)V",
            at = @At("HEAD"), require = 0)
    private void astralDice$pushStackPositioned(
        final class_332 guiGraphics, final List<?> tooltip,
        final int x, final int y, final class_327 font, final class_1799 stack,
        final class_8000 positioner, final CallbackInfo ci) {
        TooltipFrameColors.pushStack(stack);
        ModernUITooltipCompat.beginRender(stack);
        ModernUITooltipCompat.enterTooltipStack(guiGraphics, stack);
    }

    @Inject(method = "renderTooltip(Lnet/minecraft/class_332;Ljava/util/List;IILnet/minecraft/class_327;Lnet/minecraft/class_1799;Lnet/minecraft/class_8000;)V",
            at = @At("RETURN"), require = 0)
    private void astralDice$popStackPositioned(
        final class_332 guiGraphics, final List<?> tooltip,
        final int x, final int y, final class_327 font, final class_1799 stack,
        final class_8000 positioner, final CallbackInfo ci) {
        ModernUITooltipCompat.exitTooltipStack(guiGraphics);
        ModernUITooltipCompat.endRender();
        TooltipFrameColors.clear();
    }
}
