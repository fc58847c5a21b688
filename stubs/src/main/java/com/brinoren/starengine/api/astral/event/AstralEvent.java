// Stand-in for StarEngine's AstralEvent (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.event;

import java.util.Set;
import net.minecraft.resources.Identifier;

/** An astral event definition: which triggers may fire it, whom it reaches and what it does. */
public record AstralEvent(Identifier id, String nameKey, Identifier icon, AstralEventPolarity polarity,
        boolean secretOnly, boolean inPublicPool, Set<AstralEventTrigger> triggers, double radius,
        AstralEventEffect effect, int defaultDurationTicks) {

    public boolean allows(AstralEventTrigger trigger) {
        return trigger != null && triggers.contains(trigger);
    }

    /** Timed events start a countdown for each target. */
    public boolean timed() {
        return defaultDurationTicks > 0;
    }
}
