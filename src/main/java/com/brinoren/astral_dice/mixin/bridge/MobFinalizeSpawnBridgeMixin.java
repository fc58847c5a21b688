/*
 * Posts MobSpawnEvent.FinalizeSpawn at the head of the mob's method_5943, passing the mob's
 * current coordinates, the difficulty, the reason and the incoming spawn data. A thread-local flag
 * is raised around the post, so a nested method_5943 call on the same thread while listeners run
 * skips the event. A spawn-cancelled event calls method_31472 on the mob and makes method_5943
 * return null. A plain cancel only returns null.
 */
package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.platform.event.LoaderBus;
import com.brinoren.astral_dice.platform.event.entity.living.MobSpawnEvent;

import net.minecraft.class_1266;
import net.minecraft.class_1308;
import net.minecraft.class_1315;
import net.minecraft.class_3730;
import net.minecraft.class_5425;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1308.class)
public abstract class MobFinalizeSpawnBridgeMixin {

    // Prevents re-posting the event when a listener triggers a nested finalize-spawn call.
    private static final ThreadLocal<Boolean> ASTRAL_DICE_FINALIZE_SPAWN_GUARD = ThreadLocal.withInitial(() -> Boolean.FALSE);

    @Inject(
            method = "method_5943",
            at = @At("HEAD"),
            cancellable = true,
            require = 1
    )
    private void astralDice$bridgeFinalizeSpawn(
            class_5425 level,
            class_1266 difficulty,
            class_3730 reason,
            @Nullable class_1315 spawnData,
            CallbackInfoReturnable<class_1315> cir
    ) {
        // A nested call reached from inside a listener returns here and runs the method body
        // normally.
        if (ASTRAL_DICE_FINALIZE_SPAWN_GUARD.get()) {
            return;
        }

        class_1308 self = (class_1308) (Object) this;


        // The flag is set before posting and cleared in finally, so a listener that throws cannot
        // leave it stuck on and silence every later spawn on this thread.
        ASTRAL_DICE_FINALIZE_SPAWN_GUARD.set(Boolean.TRUE);
        try {
            MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(
                    self,
                    level,
                    self.method_23317(),
                    self.method_23318(),
                    self.method_23321(),
                    difficulty,
                    reason,
                    spawnData,
                    null,
                    null
            );

            LoaderBus.INSTANCE.post(event);

            // Spawn cancellation is checked first and returns early, so it wins when both flags
            // are set.
            if (event.isSpawnCancelled()) {
                self.method_31472();
                cir.setReturnValue(null);
                return;
            }

            if (event.isCanceled()) {
                cir.setReturnValue(null);
            }
        } finally {
            ASTRAL_DICE_FINALIZE_SPAWN_GUARD.set(Boolean.FALSE);
        }
    }
}
