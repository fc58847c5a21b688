package com.brinoren.astral_dice.component;

/**
 * Gameplay numbers shared by the dice loadout and the star upgrade.
 */
public final class AstralGameplayConstants {

    /** Card cost pool of a star-0 dice, per side (attack and defense). */
    public static final int BASE_CARD_COST = 6;
    /** Extra cost pool each star adds. */
    public static final int CARD_COST_PER_STAR = 2;

    private AstralGameplayConstants() {
    }

    /** Card cost pool for a star level; levels below 0 count as 0. For example, star 2 gives 10. */
    public static int cardCostForStar(int starLevel) {
        return BASE_CARD_COST + CARD_COST_PER_STAR * Math.max(0, starLevel);
    }
}
