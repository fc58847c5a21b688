// Stand-in for GeckoLib's RenderPassInfo (bundled in StarEngine, not served here): the pose and state of one render pass.
package com.brinoren.starengine.geckolib.renderer.base;

import com.brinoren.starengine.geckolib.constant.dataticket.DataTicket;
import com.mojang.blaze3d.vertex.PoseStack;

public class RenderPassInfo {
    private final GeoRenderState renderState;
    private final PoseStack poseStack;

    public RenderPassInfo(GeoRenderState renderState, PoseStack poseStack) {
        this.renderState = renderState;
        this.poseStack = poseStack;
    }

    public GeoRenderState renderState() {
        return renderState;
    }

    public PoseStack poseStack() {
        return poseStack;
    }

    public <D> D getOrDefaultGeckolibData(DataTicket<D> ticket, D defaultValue) {
        return renderState.getOrDefaultGeckolibData(ticket, defaultValue);
    }
}
