/*
 * Posts PlayerEvent.ItemCraftedEvent at the head of class_1734's method_7667 with the player, the
 * stack and the shadowed field_7870. The hook is not cancellable and runs before the method's own
 * work.
 */
package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.platform.event.LoaderBus;
import com.brinoren.astral_dice.platform.event.entity.player.PlayerEvent;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_8566;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1734.class)
public abstract class ItemCraftedBridgeMixin {
    @Shadow @Final private class_8566 field_7870;

    @Inject(method = "method_7667", at = @At("HEAD"))
    private void astralDice$bridgeItemCrafted(class_1657 player, class_1799 stack, CallbackInfo ci) {
        // field_7870 is declared as a class_8566 and is cast to class_1263 for the event
        // constructor.
        LoaderBus.INSTANCE.post(new PlayerEvent.ItemCraftedEvent(player, stack, (class_1263) this.field_7870));
    }
}
