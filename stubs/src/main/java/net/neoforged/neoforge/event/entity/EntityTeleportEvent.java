// Stand-in for NeoForge's EntityTeleportEvent (not served here): plain event bean.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    protected double targetX, targetY, targetZ;

    protected EntityTeleportEvent(Entity entity, double x, double y, double z) {
        super(entity);
        targetX = x; targetY = y; targetZ = z;
    }

    /**
     * No setters: NeoForge's event lets listeners change the target with setTargetX, setTargetY
     * and setTargetZ.
     */
    public double getTargetX() { return targetX; }
    public double getTargetY() { return targetY; }
    public double getTargetZ() { return targetZ; }

    public static class EnderEntity extends EntityTeleportEvent {
        private final LivingEntity entityLiving;

        public EnderEntity(LivingEntity entity, double x, double y, double z) {
            super(entity, x, y, z);
            this.entityLiving = entity;
        }

        public LivingEntity getEntityLiving() { return entityLiving; }
    }
}
