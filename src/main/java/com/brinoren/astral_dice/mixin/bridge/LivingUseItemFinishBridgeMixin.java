package com.brinoren.astral_dice.mixin.bridge;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.brinoren.astral_dice.platform.event.LoaderBus;
import com.brinoren.astral_dice.platform.event.entity.living.LivingEntityUseItemEvent;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Bridges the {@code method_7910} call inside {@code method_6040} into
 * {@link LivingEntityUseItemEvent.Finish}.
 *
 * <p>The original stack is finished first, then the event is posted with both the input stack
 * and the resulting stack; the original result is returned unchanged.</p>
 */
@Mixin(class_1309.class)
public abstract class LivingUseItemFinishBridgeMixin {

    @WrapOperation(
            method = "method_6040()V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1799;method_7910(Lnet/minecraft/class_1937;Lnet/minecraft/class_1309;)Lnet/minecraft/class_1799;"
            )
    )
    private class_1799 astralDice$onItemUseFinish(
            class_1799 instance,
            class_1937 level,
            class_1309 entity,
            Operation<class_1799> original
    ) {
        // The wrapped call runs before the event is posted, so the event can carry the resulting
        // stack.
        class_1799 original_result = original.call(instance, level, entity);
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(
                entity,
                instance,
                entity.method_6014(),
                original_result
        );
        LoaderBus.INSTANCE.post(event);
        // Listeners cannot replace the result: the stack from the original call is returned
        // whatever they do to the event.
        return original_result;
    }
}
