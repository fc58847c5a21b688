/*
 * Records the hovered slot's stack around a container screen's method_2380 tooltip draw, so that
 * the tooltip color hook can find it through TooltipFrameColors.
 */
package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.client.ModernUITooltipCompat;
import com.brinoren.astral_dice.platform.client.TooltipFrameColors;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_465.class)
public abstract class ContainerTooltipBridgeMixin {
    @Shadow public class_1735 field_2787;

    @Inject(method = "method_2380(Lnet/minecraft/class_332;II)V", at = @At("HEAD"))
    private void astralDice$pushHoveredStack(class_332 graphics, int mouseX, int mouseY, CallbackInfo ci) {
        // With no slot or an empty slot, nothing is recorded, yet the return hook still calls
        // endRender and clear unconditionally.
        if (this.field_2787 == null || !this.field_2787.method_7681()) {
            return;
        }
        class_1799 stack = this.field_2787.method_7677();
        // pushStack runs before beginRender, and the return hook undoes them in reverse order.
        TooltipFrameColors.pushStack(stack);
        ModernUITooltipCompat.beginRender(stack);
    }

    @Inject(method = "method_2380(Lnet/minecraft/class_332;II)V", at = @At("RETURN"))
    private void astralDice$popHoveredStack(class_332 graphics, int mouseX, int mouseY, CallbackInfo ci) {
        ModernUITooltipCompat.endRender();
        TooltipFrameColors.clear();
    }
}
