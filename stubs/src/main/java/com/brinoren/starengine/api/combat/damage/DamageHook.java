// Stand-in for StarEngine's DamageHook (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.combat.damage;

import com.brinoren.starengine.api.event.core.EventResult;

@FunctionalInterface
public interface DamageHook {
    EventResult onDamage(DamageContext context);
}
