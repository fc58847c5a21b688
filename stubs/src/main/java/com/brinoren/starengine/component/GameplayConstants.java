// Stand-in for StarEngine's GameplayConstants (not served here): written from this mod's calls only.
package com.brinoren.starengine.component;

public final class GameplayConstants {
    /** How long an action-bar message stays, in ticks. */
    public static final int ACTIONBAR_DURATION_TICKS = 60;

    private GameplayConstants() {}
}
