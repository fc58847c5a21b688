/*
 * Supplies fixed resource locations for the tentacle entity's geckolib model: one geometry, one
 * texture and one animation. Neither lookup reads the render state, so every tentacle uses the
 * same assets whatever its entity data.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.entity.SykeTentacleEntity;
import com.brinoren.starengine.geckolib.model.GeoModel;
import com.brinoren.starengine.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public class SykeTentacleModel extends GeoModel<SykeTentacleEntity> {
	private static final Identifier MODEL_LOCATION =
		Identifier.fromNamespaceAndPath("astral_dice", "sykestentacle");
	private static final Identifier TEXTURE_LOCATION =
		Identifier.fromNamespaceAndPath("astral_dice", "textures/entity/sykestentacle.png");
	private static final Identifier ANIMATION_LOCATION =
		Identifier.fromNamespaceAndPath("astral_dice", "sykestentacle");

	public Identifier getModelResource(GeoRenderState renderState) {
		return MODEL_LOCATION;
	}

	public Identifier getTextureResource(GeoRenderState renderState) {
		return TEXTURE_LOCATION;
	}

	@Override
	public Identifier getAnimationResource(SykeTentacleEntity animatable) {
		return ANIMATION_LOCATION;
	}
}
