// Stand-in for GeckoLib's GeoEntityRenderer (bundled in StarEngine, not served here): fills the state's data, runs the controllers and the pass hooks; nothing is drawn.
package com.brinoren.starengine.geckolib.renderer;

import com.brinoren.starengine.geckolib.animatable.GeoAnimatable;
import com.brinoren.starengine.geckolib.constant.DataTickets;
import com.brinoren.starengine.geckolib.model.GeoModel;
import com.brinoren.starengine.geckolib.renderer.base.GeoRenderState;
import com.brinoren.starengine.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable, R extends EntityRenderState & GeoRenderState>
        extends EntityRenderer<T, R> {
    protected final GeoModel<T> model;
    protected float scaleWidth = 1.0F;
    protected float scaleHeight = 1.0F;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    public GeoEntityRenderer<T, R> withScale(float scale) {
        return withScale(scale, scale);
    }

    public GeoEntityRenderer<T, R> withScale(float scaleWidth, float scaleHeight) {
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public R createRenderState() {
        return (R) new LivingEntityRenderState();
    }

    @Override
    public void extractRenderState(T entity, R renderState, float partialTick) {
        super.extractRenderState(entity, renderState, partialTick);
        renderState.addGeckolibData(DataTickets.TICK, (double) entity.tickCount + partialTick);
        renderState.addGeckolibData(DataTickets.PARTIAL_TICK, partialTick);
        renderState.addGeckolibData(DataTickets.PACKED_LIGHT, renderState.lightCoords);
        model.addAdditionalStateData(entity, null, renderState);
        entity.getAnimatableInstanceCache().getManager().process();
    }

    public RenderType getRenderType(R renderState, Identifier texture) {
        return model.getRenderType(renderState, texture);
    }

    public void adjustRenderPose(RenderPassInfo renderPassInfo) {
    }

    public void postRenderPass(RenderPassInfo renderPassInfo, SubmitNodeCollector renderTasks) {
    }

    @Override
    public void submit(R renderState, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.scale(scaleWidth, scaleHeight, scaleWidth);
        RenderPassInfo info = new RenderPassInfo(renderState, poseStack);
        adjustRenderPose(info);
        // The model id is fetched and then dropped, because no model file is loaded or baked here.
        model.getModelResource(renderState);
        RenderType renderType = getRenderType(renderState, model.getTextureResource(renderState));
        if (renderType != null) {
            // The submitted geometry writes no vertices, so the render type is requested but never
            // filled, where GeckoLib would emit the model's baked cubes.
            collector.submitCustomGeometry(poseStack, renderType, (pose, consumer) -> { });
        }
        postRenderPass(info, collector);
        poseStack.popPose();
        super.submit(renderState, poseStack, collector, camera);
    }
}
