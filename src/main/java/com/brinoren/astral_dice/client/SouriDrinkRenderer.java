/*
 * Renders the souri drink through the geckolib entity renderer, fully lit and floating with a
 * spin. After normal extraction it overwrites the packed light. After the base pose it adds a
 * vertical bob and a yaw turn, both driven by the animatable age.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.entity.SouriDrinkEntity;
import com.brinoren.starengine.geckolib.constant.DataTickets;
import com.brinoren.starengine.geckolib.renderer.GeoEntityRenderer;
import com.brinoren.starengine.geckolib.renderer.base.GeoRenderState;
import com.brinoren.starengine.geckolib.renderer.base.RenderPassInfo;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class SouriDrinkRenderer extends GeoEntityRenderer<SouriDrinkEntity, EntityRenderState> {
	public SouriDrinkRenderer(EntityRendererProvider.Context context) {
		super(context, new SouriDrinkModel());
	}

	@Override
	public void extractRenderState(SouriDrinkEntity entity, EntityRenderState renderState, float partialTick) {
		// Base extraction runs first so the packed light written next replaces the world light.
		// 0xF000F0 is maximum block and sky light, and the cast relies on the state being a
		// GeoRenderState.
		super.extractRenderState(entity, renderState, partialTick);
		((GeoRenderState) renderState).addGeckolibData(DataTickets.PACKED_LIGHT, 0xF000F0);
	}

	@Override
	public void adjustRenderPose(RenderPassInfo passInfo) {
		super.adjustRenderPose(passInfo);
		double age = passInfo.renderState().getAnimatableAge();
		// The height swings between 0.04 and 0.20 around 0.12, with a period of about 63 age units
		// (2π/0.1), and sits at 0.12 at age 0.
		double bob = Math.sin(age * 0.1) * 0.08 + 0.12;
		passInfo.poseStack().translate(0.0, bob, 0.0);
		// Yaw grows 2.5 degrees per age unit, one full turn every 144 units, and the turn is
		// applied after the lift so the model spins in place at its raised height.
		passInfo.poseStack().mulPose(Axis.YP.rotationDegrees((float)(age * 2.5)));
	}
}
