// Stand-in for GeckoLib's GeoModel (bundled in StarEngine, not served here): the resource lookups a model answers.
package com.brinoren.starengine.geckolib.model;

import com.brinoren.starengine.geckolib.animatable.GeoAnimatable;
import com.brinoren.starengine.geckolib.renderer.base.GeoRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract Identifier getModelResource(GeoRenderState renderState);

    public abstract Identifier getTextureResource(GeoRenderState renderState);

    public abstract Identifier getAnimationResource(T animatable);

    public void addAdditionalStateData(T animatable, Object relatedObject, GeoRenderState renderState) {
    }

    public RenderType getRenderType(GeoRenderState renderState, Identifier texture) {
        return RenderTypes.entityCutoutNoCull(texture);
    }
}
