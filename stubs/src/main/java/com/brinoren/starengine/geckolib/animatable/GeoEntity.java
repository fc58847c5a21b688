// Stand-in for GeckoLib's GeoEntity (bundled in StarEngine, not served here): triggering goes straight to the entity's controllers.
package com.brinoren.starengine.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
        getAnimatableInstanceCache().getManager().tryTriggerAnimation(controllerName, animName);
    }
}
