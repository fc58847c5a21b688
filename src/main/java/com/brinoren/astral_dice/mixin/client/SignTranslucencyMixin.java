/*
 * Renders players under either of two mod effects at half opacity. During render-state extraction
 * the flag is stored on the state. When the render type is chosen, a translucent entity type is
 * forced for visible bodies. Around submission an alpha of 0.5 or 1 is pushed onto AlphaContext,
 * and the redirected colour multiply applies it to the model colour. Extraction must run before
 * getRenderType and submit read the flag.
 */
package com.brinoren.astral_dice.mixin.client;

import com.brinoren.astral_dice.client.render.AlphaContext;
import com.brinoren.astral_dice.client.render.TranslucentRenderState;
import com.brinoren.astral_dice.effect.ModEffects;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntityRenderer.class)
public abstract class SignTranslucencyMixin<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>> {
    @Unique
    private static boolean astral$isTranslucent(LivingEntity entity) {
        return entity instanceof Player player
                && (player.hasEffect(ModEffects.ALANA_IRON_MAIDEN)
                || player.hasEffect(ModEffects.DEEPSEEK_FISHING));
    }

    /**
     * Runs at TAIL so the flag is written after vanilla has filled the reused state. It is set on
     * every extraction, so a state reused for another entity does not keep an old true.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void astral$markTranslucent(T entity, S reusedState, float partialTick, CallbackInfo ci) {
        ((TranslucentRenderState) reusedState).astral$setTranslucent(astral$isTranslucent(entity));
    }

    @Inject(method = "getRenderType", at = @At("HEAD"), cancellable = true)
    private void astral$forceTranslucent(
            S renderState,
            boolean bodyVisible,
            boolean translucentToPlayer,
            boolean glowingToPlayer,
            CallbackInfoReturnable<RenderType> cir
    ) {
        // Only overrides when the body would be drawn normally; when translucentToPlayer is true,
        // the original method chooses its own type.
        if (bodyVisible
                && !translucentToPlayer
                && ((TranslucentRenderState) renderState).astral$isTranslucent()) {
            cir.setReturnValue(RenderTypes.entityTranslucent(this.astral$texture(renderState)));
        }
    }

    @Unique
    private Identifier astral$texture(S renderState) {
        return ((LivingEntityRenderer) (Object) this).getTextureLocation(renderState);
    }

    @Inject(method = "submit", at = @At("HEAD"))
    private void astral$alphaOn(
            S state,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            CameraRenderState camera,
            CallbackInfo ci
    ) {
        // Always pushes, even at full opacity, so the TAIL pop removes exactly this entry.
        AlphaContext.push(((TranslucentRenderState) state).astral$isTranslucent() ? 0.5f : 1f);
    }

    @Inject(method = "submit", at = @At("TAIL"))
    private void astral$alphaOff(
            S state,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            CameraRenderState camera,
            CallbackInfo ci
    ) {
        AlphaContext.pop();
    }

    @Redirect(method = "submit", at = @At(value = "INVOKE", target = "Lnet/minecraft/util/ARGB;multiply(II)I"))
    private int astral$applyAlpha(int baseColour, int modelTint) {
        int colour = ARGB.multiply(baseColour, modelTint);
        float alpha = AlphaContext.current();
        // An alpha of 1 returns the plain product unchanged. An alpha of 0.5 scales the alpha
        // channel of the product, so a fully opaque 255 becomes roughly half.
        return alpha >= 1f ? colour : ARGB.multiplyAlpha(colour, alpha);
    }
}
