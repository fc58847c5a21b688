// Stand-in for StarEngine's DiceLoadout (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.data;

import java.util.List;

/** Snapshot of the cards installed on a dice. */
public record DiceLoadout(int starLevel, int totalSlots, int slotsPerSide, int usedCost, int maxCost,
        int usedDefenseCost, int maxDefenseCost, List<InstalledCard> cards) {
    public static final DiceLoadout EMPTY = new DiceLoadout(0, 0, 0, 0, 0, 0, 0, List.of());
}
