// Stand-in for GeckoLib's GeoAnimatable (bundled in StarEngine, not served here).
package com.brinoren.starengine.geckolib.animatable;

import com.brinoren.starengine.geckolib.animatable.instance.AnimatableInstanceCache;
import com.brinoren.starengine.geckolib.animatable.manager.AnimatableManager;

public interface GeoAnimatable {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();
}
