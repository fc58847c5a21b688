/*
 * Renders the tentacle entity through the geckolib entity renderer with SykeTentacleModel and a
 * living-entity render state, leaving every base rendering step unchanged.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.entity.SykeTentacleEntity;
import com.brinoren.starengine.geckolib.renderer.GeoEntityRenderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

public class SykeTentacleRenderer extends GeoEntityRenderer<SykeTentacleEntity, LivingEntityRenderState> {
	public SykeTentacleRenderer(EntityRendererProvider.Context context) {
		super(context, new SykeTentacleModel());
	}
}
