/*
 * Chooses the geometry and texture for the souri drink entity from its variant, while every
 * variant shares one animation file. During extraction the variant's ordinal is copied into the
 * render state under a private data ticket. The resource lookups read it back from there, since
 * they receive only the render state and not the entity. Any variant other than BREW falls back to
 * the gourd resources.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.entity.SouriDrinkEntity;
import com.brinoren.starengine.geckolib.constant.dataticket.DataTicket;
import com.brinoren.starengine.geckolib.model.GeoModel;
import com.brinoren.starengine.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public class SouriDrinkModel extends GeoModel<SouriDrinkEntity> {
	/**
	 * One key is shared by the writer and both readers, so they agree on where the ordinal is
	 * stored.
	 */
	private static final DataTicket<Integer> VARIANT =
		DataTicket.create("astral_dice_souri_drink_variant", Integer.class);

	private static final Identifier GOURD_GEO =
		Identifier.fromNamespaceAndPath("astral_dice", "winegourd");
	private static final Identifier BREW_GEO =
		Identifier.fromNamespaceAndPath("astral_dice", "winegourdbetter");
	private static final Identifier GOURD_TEX =
		Identifier.fromNamespaceAndPath("astral_dice", "textures/entity/winegourd.png");
	private static final Identifier BREW_TEX =
		Identifier.fromNamespaceAndPath("astral_dice", "textures/entity/winegourdbetter.png");
	private static final Identifier ANIM =
		Identifier.fromNamespaceAndPath("astral_dice", "souridrink");

	@Override
	public void addAdditionalStateData(SouriDrinkEntity animatable, Object relatedObject, GeoRenderState renderState) {
		// The ordinal is stored rather than the enum, and the readers compare it with
		// BREW.ordinal(), so both sides stay consistent if the constants are reordered.
		renderState.addGeckolibData(VARIANT, animatable.getVariant().ordinal());
	}

	public Identifier getModelResource(GeoRenderState renderState) {
		// A state without the ticket reads 0, which picks BREW only when BREW is the first
		// constant and otherwise picks the gourd.
		int ord = renderState.getOrDefaultGeckolibData(VARIANT, 0);
		return ord == SouriDrinkEntity.Variant.BREW.ordinal() ? BREW_GEO : GOURD_GEO;
	}

	public Identifier getTextureResource(GeoRenderState renderState) {
		int ord = renderState.getOrDefaultGeckolibData(VARIANT, 0);
		return ord == SouriDrinkEntity.Variant.BREW.ordinal() ? BREW_TEX : GOURD_TEX;
	}

	@Override
	public Identifier getAnimationResource(SouriDrinkEntity animatable) {
		return ANIM;
	}
}
