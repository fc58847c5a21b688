// Stand-in for StarEngine's HostileTargets (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.combat;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;

/** Hostility test: monsters, mobs targeting the viewer, and an extra probe other mods install. */
public final class HostileTargets {
    private static volatile Predicate<Entity> extraProbe;

    private HostileTargets() {}

    public static void installExtraHostileProbe(Predicate<Entity> probe) {
        extraProbe = probe;
    }

    public static boolean isHostile(Entity target) {
        // A type test, not a liveness one: kill hooks ask it about the entity that just died.
        if (target == null) return false;
        if (target instanceof Enemy) return true;
        Predicate<Entity> probe = extraProbe;
        return probe != null && probe.test(target);
    }

    public static boolean isHostile(Entity viewer, Entity target) {
        if (target == null || target == viewer) return false;
        return isHostile(target) || (target instanceof Mob mob && viewer != null && mob.getTarget() == viewer);
    }
}
