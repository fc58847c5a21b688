/*
 * Adds a per-state translucency flag to living entity render states, so renderer mixins can set it
 * during extraction and read it later.
 */
package com.brinoren.astral_dice.mixin.client;

import com.brinoren.astral_dice.client.render.TranslucentRenderState;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Stores the translucency flag on living entity render states. */
@Mixin(LivingEntityRenderState.class)
public abstract class LivingEntityRenderStateMixin implements TranslucentRenderState {
    /**
     * Defaults to false; extraction rewrites it for every reused state.
     */
    @Unique
    private boolean astral$translucent;

    @Override
    public boolean astral$isTranslucent() {
        return this.astral$translucent;
    }

    @Override
    public void astral$setTranslucent(boolean translucent) {
        this.astral$translucent = translucent;
    }
}
