/*
 * Posts render events around class_922's method_4054: a player Pre event at the head and a living
 * Post event at the tail. Pre is posted only for class_742 entities drawn by a class_1007
 * renderer, while Post is posted for every entity this method renders, so the two events are not
 * paired one to one. Neither injection is cancellable, so listeners are notified but cannot skip
 * the render here.
 */
package com.brinoren.astral_dice.mixin.bridge;

import com.brinoren.astral_dice.platform.client.event.RenderLivingEvent;
import com.brinoren.astral_dice.platform.client.event.RenderPlayerEvent;
import com.brinoren.astral_dice.platform.event.LoaderBus;

import net.minecraft.class_1007;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_922.class)
public abstract class ClientEntityRenderBridgeMixin {
    @Inject(
            method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            at = @At("HEAD")
    )
    private void astralDice$bridgeRenderPlayerPre(
            class_1309 entity,
            float entityYaw,
            float partialTicks,
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight,
            CallbackInfo ci
    ) {
        // Non-player entities get no Pre event.
        if (!(entity instanceof class_742 player)) {
            return;
        }
        // Player entities drawn by any renderer that is not a class_1007 are skipped as well,
        // because the Pre event needs one.
        if (!((Object) this instanceof class_1007 playerRenderer)) {
            return;
        }
        LoaderBus.INSTANCE.post(new RenderPlayerEvent.Pre(player, playerRenderer, partialTicks, poseStack, buffer, packedLight));
    }

    @Inject(
            method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            at = @At("TAIL")
    )
    private void astralDice$bridgeRenderLivingPost(
            class_1309 entity,
            float entityYaw,
            float partialTicks,
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight,
            CallbackInfo ci
    ) {
        LoaderBus.INSTANCE.post(new RenderLivingEvent.Post<>(entity, (class_922<?, ?>) (Object) this, partialTicks, poseStack, buffer, packedLight));
    }
}
