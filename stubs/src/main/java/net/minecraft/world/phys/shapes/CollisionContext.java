// Stand-in for Minecraft's CollisionContext (not served here): plain replacement, members the mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext empty() { return () -> null; }
    static CollisionContext of(Entity entity) { return () -> entity; }

    Entity getEntity();
}
