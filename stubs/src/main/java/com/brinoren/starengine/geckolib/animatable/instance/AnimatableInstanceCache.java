// Stand-in for GeckoLib's AnimatableInstanceCache (bundled in StarEngine, not served here): one manager per animatable, built on first use.
package com.brinoren.starengine.geckolib.animatable.instance;

import com.brinoren.starengine.geckolib.animatable.GeoAnimatable;
import com.brinoren.starengine.geckolib.animatable.manager.AnimatableManager;

public class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private AnimatableManager<?> manager;

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    public AnimatableManager<?> getManager() {
        if (manager == null) {
            manager = new AnimatableManager<>(animatable);
        }
        return manager;
    }
}
