// Stand-in for StarEngine's DiceTierView (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.data;

import java.util.function.IntUnaryOperator;

/** A dice tier: card slots, and chip slots as a function of the star level. */
public record DiceTierView(String id, int cardSlots, IntUnaryOperator chipSlots) {}
