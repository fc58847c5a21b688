// Stand-in for Minecraft's LivingEntityRenderer (not served here): submits its model with the chosen render type; nothing is drawn.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> {
    protected M model;

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public M getModel() {
        return model;
    }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.yRot = entity.getYRot();
        state.xRot = entity.getXRot();
        // Body rotation copies the current yaw here, unlike Minecraft, which uses the interpolated
        // body yaw.
        state.bodyRot = entity.getYRot();
    }

    /**
     * The glowing flag is ignored here, so there is no outline type, and translucent uses
     * entityTranslucent rather than Minecraft's model-chosen types.
     */
    protected RenderType getRenderType(S state, boolean bodyVisible, boolean translucent, boolean glowing) {
        Identifier texture = getTextureLocation(state);
        if (translucent) {
            return RenderTypes.entityTranslucent(texture);
        }
        return bodyVisible ? RenderTypes.entityCutout(texture) : null;
    }

    protected int getModelTint(S state) {
        return -1;
    }

    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(state, this, poseStack, collector)).isCanceled()) {
            return;
        }
        poseStack.pushPose();
        RenderType renderType = getRenderType(state, !state.isInvisible, false, false);
        if (renderType != null) {
            int color = ARGB.multiply(-1, getModelTint(state));
            // No overlay, scaling, rotation or animation setup is applied here, and multiplying by
            // -1 leaves the tint as it is.
            collector.submitModel(model, state, poseStack, renderType, state.lightCoords, OverlayTexture.NO_OVERLAY, color);
        }
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(state, this, poseStack, collector));
    }

    @Override
    protected boolean shouldShowName(T entity, double distanceToCameraSq) {
        return super.shouldShowName(entity, distanceToCameraSq);
    }
}
