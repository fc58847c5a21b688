/*
 * Draws the barricade entity with the model baked from the barricade layer, a shadow radius of 0.5
 * and one fixed texture for every state. It uses the plain living-entity render state, filled only
 * by the inherited extraction, and never shows a name tag.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.entity.BarricadeEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

public class BarricadeRenderer extends LivingEntityRenderer<BarricadeEntity, LivingEntityRenderState, BarricadeModel>
{
	public static final Identifier TEXTURE =
		Identifier.fromNamespaceAndPath("astral_dice", "textures/entity/barricade.png");

	public BarricadeRenderer(EntityRendererProvider.Context context)
	{
		super(context, new BarricadeModel(context.bakeLayer(BarricadeModel.LAYER_LOCATION)), 0.5f);
	}

	@Override
	public LivingEntityRenderState createRenderState()
	{
		return new LivingEntityRenderState();
	}

	@Override
	public void extractRenderState(BarricadeEntity entity, LivingEntityRenderState state, float partialTicks)
	{
		super.extractRenderState(entity, state, partialTicks);
	}

	@Override
	public Identifier getTextureLocation(LivingEntityRenderState state)
	{
		return TEXTURE;
	}

	@Override
	protected boolean shouldShowName(BarricadeEntity entity, double distanceToCameraSq)
	{
		// The name tag stays hidden at every distance.
		return false;
	}
}
