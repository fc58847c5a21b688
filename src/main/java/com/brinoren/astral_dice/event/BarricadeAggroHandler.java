package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.entity.BarricadeEntity;
import com.brinoren.starengine.combat.EliteTargets;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Keeps hostile, non-elite mobs locked onto a {@link BarricadeEntity} they are
 * already targeting. Whenever such a mob would switch to another target while
 * the barricade is alive and nearby, the new target is replaced with the
 * barricade again.
 *
 * <p>Elites and bosses (per {@link EliteTargets}) and non-hostile mobs are left
 * alone.
 */
@EventBusSubscriber(modid = "astral_dice")
public final class BarricadeAggroHandler {
    private BarricadeAggroHandler() {}

    /** Squared distance within which a mob stays held on its barricade target. */
    private static final double HOLD_RANGE_SQR = 64.0; // 8 blocks

    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity changer = event.getEntity();
        if (!(changer instanceof Mob mob)) return;
        if (!(mob instanceof Enemy)) return;
        if (EliteTargets.isEliteOrBoss(mob)) return;

        // The hold only keeps an existing barricade target; it never makes a mob pick a barricade
        // in the first place.
        LivingEntity current = mob.getTarget();
        if (!(current instanceof BarricadeEntity barricade)) return;
        // A dead or removed barricade releases the mob to whatever target it was switching to.
        if (!barricade.isAlive() || barricade.isRemoved()) return;

        // A barricade out of range no longer holds the mob's aggro.
        if (mob.distanceToSqr(barricade) > HOLD_RANGE_SQR) return;

        LivingEntity newTarget = event.getNewAboutToBeSetTarget();
        // Switching to a barricade is allowed as is.
        if (newTarget instanceof BarricadeEntity) return;

        // A null new target (the mob dropping its target) is replaced too, so within range the mob
        // cannot lose the barricade.
        event.setNewAboutToBeSetTarget(barricade);
    }
}
