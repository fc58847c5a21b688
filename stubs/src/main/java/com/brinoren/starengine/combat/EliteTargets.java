// Stand-in for StarEngine's EliteTargets (not served here): written from this mod's calls only.
package com.brinoren.starengine.combat;

import net.minecraft.world.entity.Mob;

/** Elites and bosses: mobs with a large health pool. */
public final class EliteTargets {
    public static final float ELITE_MAX_HEALTH = 100.0F;

    private EliteTargets() {}

    public static boolean isEliteOrBoss(Mob mob) {
        return mob != null && mob.getMaxHealth() >= ELITE_MAX_HEALTH;
    }
}
