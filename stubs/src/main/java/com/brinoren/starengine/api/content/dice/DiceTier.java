// Stand-in for StarEngine's older DiceTier (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.content.dice;

import java.util.function.IntUnaryOperator;

public record DiceTier(String id, int cardSlots, IntUnaryOperator chipSlots) {}
