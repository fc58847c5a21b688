// Stand-in for GeckoLib's AnimatableManager (bundled in StarEngine, not served here): the controllers an animatable registered.
package com.brinoren.starengine.geckolib.animatable.manager;

import com.brinoren.starengine.geckolib.animatable.GeoAnimatable;
import com.brinoren.starengine.geckolib.animation.AnimationController;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Controllers are registered once, when the manager is built, and are kept by name in registration
 * order.
 */
public class AnimatableManager<T extends GeoAnimatable> {
    private final T animatable;
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    public AnimatableManager(T animatable) {
        this.animatable = animatable;
        animatable.registerControllers(new ControllerRegistrar(this));
    }

    public Map<String, AnimationController<?>> getAnimationControllers() {
        return controllers;
    }

    public boolean tryTriggerAnimation(String controllerName, String animName) {
        if (controllerName == null) {
            for (AnimationController<?> c : controllers.values()) {
                if (c.tryTriggerAnimation(animName)) {
                    return true;
                }
            }
            return false;
        }
        AnimationController<?> controller = controllers.get(controllerName);
        return controller != null && controller.tryTriggerAnimation(animName);
    }

    /** Runs every controller's state handler once (one animation frame). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void process() {
        // Only the handlers run: no keyframe is read and no bone is moved, where GeckoLib's
        // processing of a frame does both.
        for (AnimationController controller : controllers.values()) {
            controller.process(animatable);
        }
    }

    public static final class ControllerRegistrar {
        private final AnimatableManager<?> manager;

        ControllerRegistrar(AnimatableManager<?> manager) {
            this.manager = manager;
        }

        public ControllerRegistrar add(AnimationController<?> controller) {
            manager.controllers.put(controller.getName(), controller);
            return this;
        }

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            for (AnimationController<?> c : controllers) {
                add(c);
            }
            return this;
        }
    }
}
