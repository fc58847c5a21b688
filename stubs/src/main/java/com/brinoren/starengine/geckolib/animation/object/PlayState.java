// Stand-in for GeckoLib's PlayState (bundled in StarEngine, not served here).
package com.brinoren.starengine.geckolib.animation.object;

public enum PlayState {
    CONTINUE, STOP
}
