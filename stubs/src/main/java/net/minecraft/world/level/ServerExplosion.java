// Stand-in for Minecraft's ServerExplosion (not served here): plain entity damage in the radius; no block changes.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ServerExplosion implements Explosion {
    private final ServerLevel level;
    private final Entity source;
    private final Vec3 center;
    private final float radius;
    private final DamageSource damageSource;

    public ServerExplosion(ServerLevel level, Entity source, DamageSource damageSource, Vec3 center, float radius) {
        this.level = level;
        this.source = source;
        this.center = center;
        this.radius = radius;
        this.damageSource = damageSource != null ? damageSource : level.damageSources().explosion(source, getIndirectSourceEntity());
    }

    @Override public ServerLevel level() { return level; }
    @Override public Vec3 center() { return center; }
    @Override public float radius() { return radius; }
    @Override public Entity getDirectSourceEntity() { return source; }
    @Override public LivingEntity getIndirectSourceEntity() {
        if (source instanceof LivingEntity living) return living;
        if (source instanceof Projectile p && p.getOwner() instanceof LivingEntity owner) return owner;
        return null;
    }

    /** Hurts entities in twice the radius, falling off with distance, as Minecraft's formula. */
    public void explode() {
        double r = radius * 2.0;
        for (Entity e : level.getEntities(null, new AABB(center.x - r, center.y - r, center.z - r, center.x + r, center.y + r, center.z + r), x -> true)) {
            double dist = Math.sqrt(e.distanceToSqr(center)) / r;
            if (dist > 1.0) continue;
            // Minecraft multiplies this by the entity's exposure to the blast, the share of rays
            // from the centre that reach it. Walls shield nothing here, and no knockback is given.
            double impact = 1.0 - dist;
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * r + 1.0);
            e.hurtServer(level, damageSource, damage);
        }
    }
}
