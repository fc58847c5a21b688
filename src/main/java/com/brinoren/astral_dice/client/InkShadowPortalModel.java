/*
 * Supplies fixed GeckoLib resource ids for the ink shadow portal, ignoring the render state and
 * the entity, so every portal uses the same model, texture and animation.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.entity.InkShadowPortalEntity;
import com.brinoren.starengine.geckolib.model.GeoModel;
import com.brinoren.starengine.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

/**
 * GeckoLib model for the ink shadow portal.
 */
public class InkShadowPortalModel extends GeoModel<InkShadowPortalEntity> {

    /**
     * The model and animation ids are bare names in the astral_dice namespace, while the texture
     * is a full path ending in .png.
     */
    private static final Identifier MODEL =
            Identifier.fromNamespaceAndPath("astral_dice", "inkshadoweffect_ink128");
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("astral_dice", "textures/entity/inkshadoweffect_ink128.png");
    private static final Identifier ANIMATION =
            Identifier.fromNamespaceAndPath("astral_dice", "inkshadoweffect");

    @Override
    public Identifier getModelResource(GeoRenderState renderState) {
        return MODEL;
    }

    @Override
    public Identifier getTextureResource(GeoRenderState renderState) {
        return TEXTURE;
    }

    @Override
    public Identifier getAnimationResource(InkShadowPortalEntity animatable) {
        return ANIMATION;
    }
}
