// Stand-in for GeckoLib's AnimationController (bundled in StarEngine, not served here): a named controller with its handler and triggerable animations.
package com.brinoren.starengine.geckolib.animation;

import com.brinoren.starengine.geckolib.animatable.GeoAnimatable;
import com.brinoren.starengine.geckolib.animation.object.PlayState;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerableAnimations = new LinkedHashMap<>();
    private RawAnimation currentAnimation;
    private RawAnimation triggeredAnimation;
    private String triggeredName;
    private PlayState lastState;

    public AnimationController(String name, AnimationStateHandler<T> handler) {
        this(name, 0, handler);
    }

    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.handler = handler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) {
            return false;
        }
        triggeredName = animName;
        triggeredAnimation = anim;
        currentAnimation = anim;
        return true;
    }

    /** Runs the handler once; a triggered animation stays current until it is replaced. */
    public PlayState process(T animatable) {
        lastState = handler.handle(new AnimationState<>(animatable, this));
        return lastState;
    }

    /**
     * Once any animation has been triggered, the handler can no longer change the current
     * animation, because nothing here clears the trigger; GeckoLib goes back to the handler's
     * animation when the triggered one finishes.
     */
    public void setAnimation(RawAnimation animation) {
        if (triggeredAnimation == null) {
            currentAnimation = animation;
        }
    }

    public String getName() {
        return name;
    }

    public int getTransitionTicks() {
        return transitionTicks;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    public String getTriggeredAnimationName() {
        return triggeredName;
    }

    public PlayState getLastState() {
        return lastState;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
