/*
 * Wraps custom geometry renderers submitted to the node collection so their vertices receive the
 * current reduced alpha from YsmRenderContext or AlphaContext.
 */
package com.brinoren.astral_dice.mixin.client.ysm;

import com.brinoren.astral_dice.client.render.AlphaContext;
import com.brinoren.astral_dice.client.render.ysm.AlphaVertexConsumer;
import com.brinoren.astral_dice.client.render.ysm.YsmRenderContext;

import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeCollector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(SubmitNodeCollection.class)
public abstract class YsmGeometryMixin {
    @ModifyVariable(
        method = "submitCustomGeometry",
        at = @At("HEAD"),
        argsOnly = true,
        index = 3
    )
    private SubmitNodeCollector.CustomGeometryRenderer astral$wrapGeometryRenderer(
        SubmitNodeCollector.CustomGeometryRenderer originalRenderer
    ) {
        // The lower of the two contexts wins, so a 0.5 from either gives 0.5.
        float alpha = Math.min(YsmRenderContext.current(), AlphaContext.current());
        // At full opacity, or with no renderer, the argument passes through untouched.
        if (alpha >= 1f || originalRenderer == null) {
            return originalRenderer;
        }
        // The wrapper hands the original renderer an AlphaVertexConsumer around the real consumer,
        // carrying the alpha captured now rather than at render time.
        return (pose, consumer) -> originalRenderer.render(pose, new AlphaVertexConsumer(consumer, alpha));
    }
}
