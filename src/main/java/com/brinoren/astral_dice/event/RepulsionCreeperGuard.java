/*
 * On the server, stops any explosion that a creeper causes, directly or indirectly, when a
 * RepulsionEntity within 16 blocks reports tracking that creeper. onExplosionStart gets the
 * creeper from resolveCreeper, then asks isTrackedByRepulsion to scan nearby RepulsionEntity
 * instances. On a match it cancels the event, reverses the creeper's swelling and plays an
 * extinguish sound.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.entity.RepulsionEntity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ExplosionEvent;

@EventBusSubscriber(modid = "astral_dice")
public final class RepulsionCreeperGuard {
    /**
     * Blocks added to every side of the creeper's bounding box, so the scanned box is 32 blocks
     * wider than the creeper on each axis.
     */
    private static final double LINK_RADIUS = 16.0;

    private RepulsionCreeperGuard() {
    }

    @SubscribeEvent
    public static void onExplosionStart(ExplosionEvent.Start event) {
        Level level = event.getLevel();
        if (level.isClientSide()) {
            return;
        }

        Creeper creeper = resolveCreeper(event);
        if (creeper == null) {
            return;
        }

        if (!isTrackedByRepulsion(level, creeper)) {
            return;
        }

        // Cancel the blast and make the creeper stop swelling
        event.setCanceled(true);
        // A negative direction makes the swell counter fall, so the creeper does not go straight
        // back to the blast it just lost.
        creeper.setSwellDir(-1);
        level.playSound(null, creeper.getX(), creeper.getY(), creeper.getZ(), SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 1.0f, 1.2f);
    }

    private static Creeper resolveCreeper(ExplosionEvent.Start event) {
        Entity direct = event.getExplosion().getDirectSourceEntity();
        // The direct source is checked first, and the indirect one only when the direct source is
        // not a creeper.
        if (direct instanceof Creeper creeper) {
            return creeper;
        }

        LivingEntity indirect = event.getExplosion().getIndirectSourceEntity();
        if (indirect instanceof Creeper indirectCreeper) {
            return indirectCreeper;
        }

        return null;
    }

    private static boolean isTrackedByRepulsion(Level level, Creeper creeper) {
        AABB area = creeper.getBoundingBox().inflate(LINK_RADIUS);
        for (RepulsionEntity repulsion : level.getEntitiesOfClass(RepulsionEntity.class, area)) {
            // Returns at the first match and gives false when no RepulsionEntity in range is
            // tracking this UUID.
            if (repulsion.isTracking(creeper.getUUID())) {
                return true;
            }
        }
        return false;
    }
}
