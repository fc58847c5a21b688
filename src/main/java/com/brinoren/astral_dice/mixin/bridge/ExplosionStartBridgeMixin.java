/*
 * Wraps two calls made inside the level's method_46668: the explosion's method_8348 pass and its
 * method_8350 finalizer. ExplosionEvent.Start is posted before the first call. A canceled event
 * skips that call and parks the explosion in a thread-local slot; the finalizer wrapper then
 * checks the slot by identity, skips that explosion's finalizer too, and empties the slot.
 */
package com.brinoren.astral_dice.mixin.bridge;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.brinoren.astral_dice.platform.event.LoaderBus;
import com.brinoren.astral_dice.platform.event.level.ExplosionEvent;

import net.minecraft.class_1927;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Bridges {@link ExplosionEvent.Start} into the level's explode call.
 *
 * <p>Canceling the Start event skips the explosion's explode pass and remembers the explosion so its
 * finalizer is skipped as well.
 */
@Mixin(class_1937.class)
public abstract class ExplosionStartBridgeMixin {
    private static final String ASTRAL_DICE_LEVEL_EXPLODE =
            "explode(Lnet/minecraft/world/entity/Entity;"
                    + "Lnet/minecraft/world/damagesource/DamageSource;"
                    + "Lnet/minecraft/world/level/ExplosionDamageCalculator;"
                    + "DDDFZLnet/minecraft/world/level/Level$ExplosionInteraction;ZLnet/minecraft/core/particles/ParticleOptions;Lnet/minecraft/core/particles/ParticleOptions;"
                    + "Lnet/minecraft/core/Holder;)Lnet/minecraft/world/level/Explosion;";
    /**
     * Holds at most one explosion per thread, so explosions handled on different threads cannot
     * skip each other's finalizer.
     */
    private static final ThreadLocal<class_1927> ASTRAL_DICE_SUPPRESSED_EXPLOSION = new ThreadLocal<>();

    /**
     * require = 1 makes the mixin fail to apply if the method_8348 call cannot be found, rather
     * than silently dropping the Start event.
     */
    @WrapOperation(
            method = "method_46668(Lnet/minecraft/class_1297;Lnet/minecraft/class_1282;Lnet/minecraft/class_5362;DDDFZLnet/minecraft/class_1937$class_7867;ZLnet/minecraft/class_2394;Lnet/minecraft/class_2394;Lnet/minecraft/class_6880;)Lnet/minecraft/class_1927;",
            require = 1,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1927;method_8348()V")
    )
    private void astralDice$bridgeExplosionStart(class_1927 explosion, Operation<Void> original) {
        ExplosionEvent.Start event = new ExplosionEvent.Start((class_1937) (Object) this, explosion);
        LoaderBus.INSTANCE.post(event);

        if (event.isCanceled()) {
            ASTRAL_DICE_SUPPRESSED_EXPLOSION.set(explosion);
            return;
        }

        // Clears any explosion left over from an earlier canceled call, so an uncanceled explosion
        // starts with an empty slot.
        ASTRAL_DICE_SUPPRESSED_EXPLOSION.remove();
        original.call(explosion);
    }

    @WrapOperation(
            method = "method_46668(Lnet/minecraft/class_1297;Lnet/minecraft/class_1282;Lnet/minecraft/class_5362;DDDFZLnet/minecraft/class_1937$class_7867;ZLnet/minecraft/class_2394;Lnet/minecraft/class_2394;Lnet/minecraft/class_6880;)Lnet/minecraft/class_1927;",
            require = 1,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1927;method_8350(Z)V")
    )
    private void astralDice$skipFinalizeWhenCanceled(class_1927 explosion, boolean spawnParticles, Operation<Void> original) {
        // Example: canceling explosion A stores A, so the finalizer wrapper for A matches, clears
        // the slot and returns. An uncanceled explosion B leaves the slot empty, null does not
        // equal B, and B's finalizer runs.
        if (ASTRAL_DICE_SUPPRESSED_EXPLOSION.get() == explosion) {
            ASTRAL_DICE_SUPPRESSED_EXPLOSION.remove();
            return;
        }
        original.call(explosion, spawnParticles);
    }
}
