package com.brinoren.astral_dice.mixin.bridge;

import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_437;
import net.minecraft.class_6379;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokers for the screen's protected {@code method_37063} and {@code method_37066}, which
 * add and remove widgets.
 *
 * <p><b>Usage:</b> cast the screen to this interface and call the invoker directly.</p>
 */
@Mixin(class_437.class)
public interface ScreenInvokerMixin {

    /** Adds a renderable widget to the screen. */
    @Invoker("method_37063")
    <T extends class_364 & class_4068 & class_6379> T astralDice$addRenderableWidget(T widget);

    /** Removes a previously added widget from the screen. */
    @Invoker("method_37066")
    void astralDice$removeWidget(class_364 listener);
}
