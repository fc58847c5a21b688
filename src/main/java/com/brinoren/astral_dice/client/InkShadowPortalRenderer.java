/*
 * Draws the ink shadow portal's GeckoLib model at MODEL_SCALE, lifted by GROUND_LIFT and shrunk to
 * 0.95 while the portal is inactive. extractRenderState copies the entity's active flag into the
 * render state as a data ticket, and adjustRenderPose and postRenderPass read it back, treating a
 * missing value as inactive. While active, postRenderPass also submits a translucent emissive
 * square that turns once every SURFACE_SPIN_TICKS ticks of animatable age.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.entity.InkShadowPortalEntity;
import com.brinoren.starengine.geckolib.constant.dataticket.DataTicket;
import com.brinoren.starengine.geckolib.renderer.GeoEntityRenderer;
import com.brinoren.starengine.geckolib.renderer.base.GeoRenderState;
import com.brinoren.starengine.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Renders the ink shadow portal model, plus a slowly spinning emissive surface disc while the portal is active.
 */
public class InkShadowPortalRenderer extends GeoEntityRenderer<InkShadowPortalEntity, EntityRenderState> {

    /** Scale applied to the model. */
    public static final float MODEL_SCALE = 1.6F;
    /** Height the model is lifted above the ground. */
    public static final double GROUND_LIFT = 0.12;
    /** Height of the surface disc above the lifted model base. */
    public static final float SURFACE_Y = 0.03F;
    /** Half-width of the surface disc. */
    public static final float SURFACE_RADIUS = 0.62F;
    /** Ticks for one full turn of the surface disc. */
    public static final int SURFACE_SPIN_TICKS = 200;
    /** Model scale while the portal is not yet active. */
    private static final float PENDING_RENDER_SCALE = 0.95f;
    /**
     * Carries isActive() from the extract step to the render pass.
     */
    private static final DataTicket<Boolean> ACTIVE =
            DataTicket.create("astral_dice_inkshadow_portal_active", Boolean.class);

    private static final Identifier SURFACE_TEXTURE =
            Identifier.fromNamespaceAndPath("astral_dice",
                    "textures/entity/inkshadow_portal_surface.png");

    public InkShadowPortalRenderer(EntityRendererProvider.Context context) {
        super(context, new InkShadowPortalModel());
        withScale(MODEL_SCALE);
    }

    @Override
    public void extractRenderState(InkShadowPortalEntity entity, EntityRenderState renderState, float partialTick) {
        super.extractRenderState(entity, renderState, partialTick);

        ((GeoRenderState) renderState).addGeckolibData(ACTIVE, entity.isActive());
    }

    @Override
    public RenderType getRenderType(EntityRenderState renderState, Identifier texture) {
        // Cutout rendering: fully transparent texels are dropped, with no blending.
        return RenderTypes.entityCutout(texture);
    }

    /** Lifts the model off the ground and shrinks it slightly while the portal is not active. */
    @Override
    public void adjustRenderPose(RenderPassInfo passInfo) {
        super.adjustRenderPose(passInfo);
        // The translation comes before the scale, so the lift stays 0.12 even when the model is
        // shrunk.
        passInfo.poseStack().translate(0.0, GROUND_LIFT, 0.0);
        if (!Boolean.TRUE.equals(passInfo.getOrDefaultGeckolibData(ACTIVE, Boolean.FALSE))) {
            passInfo.poseStack().scale(PENDING_RENDER_SCALE, PENDING_RENDER_SCALE, PENDING_RENDER_SCALE);
        }
    }

    @Override
    public void postRenderPass(RenderPassInfo passInfo, SubmitNodeCollector collector) {
        super.postRenderPass(passInfo, collector);
        if (!Boolean.TRUE.equals(passInfo.getOrDefaultGeckolibData(ACTIVE, Boolean.FALSE))) {
            return; // Surface disc only while active.
        }

        double age = passInfo.renderState().getAnimatableAge();
        // Example: age 50 gives 50 * 360 / 200 = 90 degrees, and age 200 gives one full turn.
        float spin = (float) age * 360.0F / SURFACE_SPIN_TICKS;

        PoseStack poseStack = passInfo.poseStack();
        poseStack.pushPose();
        // Raises the disc by 0.03 + 0.12 = 0.15 above the pose origin before spinning it about Y.
        poseStack.translate(0.0, SURFACE_Y + GROUND_LIFT, 0.0);
        poseStack.mulPose(Axis.YP.rotationDegrees(spin));

        collector.submitCustomGeometry(poseStack, RenderTypes.entityTranslucentEmissive(SURFACE_TEXTURE),
                (pose, vc) -> {
                    // Draws the same square at y 0 and again 0.001 lower, both with the same fixed
                    // packed light value.
                    quad(vc, pose, SURFACE_RADIUS, 0.0F, 15728880);
                    quad(vc, pose, SURFACE_RADIUS, -0.001F, 15728880);
                });
        poseStack.popPose();
    }

    /**
     * A flat square from -r to r on X and Z whose corners map the whole texture; with
     * SURFACE_RADIUS it spans 1.24 units.
     */
    private static void quad(VertexConsumer vc, PoseStack.Pose pose, float r, float y, int packedLight) {
        vertex(vc, pose, -r, y, -r, 0.0F, 0.0F, packedLight);
        vertex(vc, pose, -r, y, r, 0.0F, 1.0F, packedLight);
        vertex(vc, pose, r, y, r, 1.0F, 1.0F, packedLight);
        vertex(vc, pose, r, y, -r, 1.0F, 0.0F, packedLight);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose,
                               float x, float y, float z, float u, float v,
                               int packedLight) {
        // White opaque color and an upward normal, so the texture shows with its own colors.
        vc.addVertex(pose, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(0.0F, 1.0F, 0.0F);
    }
}
