package com.brinoren.astral_dice.mixin.client;

import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes an entity renderer's texture lookup ({@code method_3931}) for a given entity.
 */
@Mixin(class_897.class)
public interface EntityRendererInvoker<T extends class_1297> {
    /**
     * Mixin generates the body. Callers cast a renderer to this interface to get the texture it
     * would use for that entity.
     */
    @Invoker("method_3931")
    class_2960 astral$texture(T entity);
}
