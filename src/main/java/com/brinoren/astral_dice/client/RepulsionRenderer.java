/*
 * Draws the repulsion entity as a plain living-entity model with one fixed texture and a shadow.
 * The model layer is baked once in the constructor, and the render state holds only the standard
 * living data. A name tag is never shown.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.entity.RepulsionEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public class RepulsionRenderer extends LivingEntityRenderer<RepulsionEntity, LivingEntityRenderState, RepulsionModel> {
	public static final Identifier TEXTURE =
		Identifier.fromNamespaceAndPath("astral_dice", "textures/entity/repulsion.png");

	public RepulsionRenderer(EntityRendererProvider.Context context) {
		// The last argument is the shadow radius, and the model is built from the baked layer, so
		// RepulsionModel.LAYER_LOCATION must be registered before this renderer is created.
		super(context, new RepulsionModel(context.bakeLayer(RepulsionModel.LAYER_LOCATION)), 0.6f);
	}

	@Override
	public LivingEntityRenderState createRenderState() {
		return new LivingEntityRenderState();
	}

	@Override
	public void extractRenderState(RepulsionEntity entity, LivingEntityRenderState state, float partialTick) {
		// Only the base extraction runs, so no extra fields are filled for this entity.
		super.extractRenderState(entity, state, partialTick);
	}

	@Override
	public Identifier getTextureLocation(LivingEntityRenderState state) {
		return TEXTURE;
	}

	@Override
	protected boolean shouldShowName(RepulsionEntity entity, double distanceToCameraSq) {
		// Returning false hides the name tag even when the entity has a custom name.
		return false;
	}
}
