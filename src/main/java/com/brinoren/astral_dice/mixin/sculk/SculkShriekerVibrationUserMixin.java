/*
 * Gives sculk shriekers the same silencing used for sensors: a vibration is rejected when
 * SykesSignItem.isSilencedVibrationSource accepts its source entity.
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

@Mixin(targets = "net.minecraft.world.level.block.entity.SculkShriekerBlockEntity$VibrationUser")
public abstract class SculkShriekerVibrationUserMixin {

    /**
     * HEAD injection with cancellable set, so setReturnValue(false) returns early and the vanilla
     * checks never run for a silenced source.
     */
    @Inject(method = "canReceiveVibration", at = @At("HEAD"), cancellable = true)
    private void astral$abyssSignSilenceShrieker(
            ServerLevel level,
            BlockPos blockPos,
            Holder<GameEvent> event,
            GameEvent.Context context,
            CallbackInfoReturnable<Boolean> cir) {
        // When the check fails, the injector returns normally and the original method decides.
        if (SykesSignItem.isSilencedVibrationSource(context.sourceEntity())) {
            cir.setReturnValue(false);
        }
    }
}
