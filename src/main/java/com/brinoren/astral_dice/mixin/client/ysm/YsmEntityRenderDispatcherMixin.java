/*
 * Sets a per-entity alpha for geometry submitted while the entity render dispatcher submits an
 * entity. At the start of each submit call a value is pushed onto YsmRenderContext, and at return
 * it is popped. Geometry wrappers can then read the alpha for the entity being drawn.
 */
package com.brinoren.astral_dice.mixin.client.ysm;

import com.brinoren.astral_dice.client.render.TranslucentRenderState;
import com.brinoren.astral_dice.client.render.ysm.YsmRenderContext;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderDispatcher.class)
public abstract class YsmEntityRenderDispatcherMixin {
    @Inject(
        method = "submit",
        at = @At("HEAD")
    )
    private void astral$ysmPushAlpha(
        EntityRenderState entityRenderState,
        CameraRenderState cameraState,
        double offsetX,
        double offsetY,
        double offsetZ,
        PoseStack poseStack,
        SubmitNodeCollector submitNodeCollector,
        CallbackInfo ci
    ) {
        // Full opacity is the default, so other entities are unaffected. When isYsmPresent is
        // false, all entities stay at full opacity.
        float alpha = 1f;
        if (YsmRenderContext.isYsmPresent()
            && entityRenderState instanceof TranslucentRenderState translucentState
            && translucentState.astral$isTranslucent()) {
            alpha = 0.5f;
        }
        // Pushed unconditionally so every RETURN pop has a matching entry, keeping the context
        // depth balanced across nested submits.
        YsmRenderContext.push(alpha);
    }

    @Inject(
        method = "submit",
        at = @At("RETURN")
    )
    private void astral$ysmPopAlpha(
        EntityRenderState entityRenderState,
        CameraRenderState cameraState,
        double offsetX,
        double offsetY,
        double offsetZ,
        PoseStack poseStack,
        SubmitNodeCollector submitNodeCollector,
        CallbackInfo ci
    ) {
        YsmRenderContext.pop();
    }
}
