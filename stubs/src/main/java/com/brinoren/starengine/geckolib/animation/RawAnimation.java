// Stand-in for GeckoLib's RawAnimation (bundled in StarEngine, not served here): an ordered list of named stages.
package com.brinoren.starengine.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    /**
     * A stage here keeps only a name and a loop flag, where GeckoLib's stage also carries a loop
     * type and extra wait ticks.
     */
    public record Stage(String animationName, boolean loop) {
    }

    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        stages.add(new Stage(animationName, false));
        return this;
    }

    public RawAnimation thenLoop(String animationName) {
        stages.add(new Stage(animationName, true));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return stages;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RawAnimation r && r.stages.equals(stages);
    }

    @Override
    public int hashCode() {
        return stages.hashCode();
    }

    @Override
    public String toString() {
        return "RawAnimation" + stages;
    }
}
