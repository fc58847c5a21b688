/*
 * Makes sculk sensors ignore a vibration whenever SykesSignItem.isSilencedVibrationSource accepts
 * the entity that caused it; otherwise the vanilla canReceiveVibration check runs unchanged.
 */
package com.brinoren.astral_dice.mixin.sculk;

import com.brinoren.astral_dice.item.sign.SykesSignItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.gameevent.GameEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.world.level.block.entity.SculkSensorBlockEntity$VibrationUser")
public abstract class SculkSensorVibrationUserMixin {

    /**
     * Runs at HEAD and is cancellable, so setting a return value skips the rest of the vanilla
     * method.
     */
    @Inject(method = "canReceiveVibration", at = @At("HEAD"), cancellable = true)
    private void astral$abyssSignSilence(
            ServerLevel level,
            BlockPos blockPos,
            Holder<GameEvent> event,
            GameEvent.Context context,
            CallbackInfoReturnable<Boolean> cir) {
        // The result depends only on the event's source entity, not on the position or the event
        // type.
        if (SykesSignItem.isSilencedVibrationSource(context.sourceEntity())) {
            cir.setReturnValue(false);
        }
    }
}
