/*
 * On the server, cancels the teleport of an entity covered by the ender teleport event when a
 * RepulsionEntity within 16 blocks reports tracking its UUID. onEnderTeleport drops null and
 * client-side cases first, then isTrackedByRepulsion scans the nearby area.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.entity.RepulsionEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

@EventBusSubscriber(modid = "astral_dice")
public final class RepulsionTeleportGuard {
    private static final double LINK_RADIUS = 16.0;

    private RepulsionTeleportGuard() {
    }

    @SubscribeEvent
    public static void onEnderTeleport(EntityTeleportEvent.EnderEntity event) {
        LivingEntity living = event.getEntityLiving();
        // Without a living entity there is no UUID to look up, and a client-side level has nothing
        // to cancel here.
        if (living == null || living.level().isClientSide()) {
            return;
        }

        if (!isTrackedByRepulsion(living.level(), living)) {
            return;
        }

        event.setCanceled(true);
    }

    private static boolean isTrackedByRepulsion(Level level, LivingEntity target) {
        AABB area = target.getBoundingBox().inflate(LINK_RADIUS);
        // The box grows by 16 on every side, so a RepulsionEntity just outside that range is
        // missed even if it tracks this target.
        for (RepulsionEntity repulsion : level.getEntitiesOfClass(RepulsionEntity.class, area)) {
            if (repulsion.isTracking(target.getUUID())) {
                return true;
            }
        }
        return false;
    }
}
