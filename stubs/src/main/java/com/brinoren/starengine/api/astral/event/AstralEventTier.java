// Stand-in for StarEngine's AstralEventTier (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.event;

/** Investigation tier of an event card; tiers above 0 pick a suffixed icon. */
public record AstralEventTier(int tier) {
    public static AstralEventTier of(int tier) {
        return new AstralEventTier(Math.max(0, tier));
    }

    public String iconSuffix() {
        return tier <= 0 ? "" : "tier" + tier;
    }
}
