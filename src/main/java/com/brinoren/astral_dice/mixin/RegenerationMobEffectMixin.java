/*
 * Brackets each Regeneration effect tick with a Dorothy warmth context entry. The entry is pushed
 * at the head of the tick and popped on return, so healing applied during the tick is attributed
 * to Regeneration.
 */
package com.brinoren.astral_dice.mixin;

import com.brinoren.astral_dice.event.DorothyWarmthHealContext;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Identifies vanilla Regeneration healing as a Dorothy warmth healing source.
 */
@Mixin(targets = "net.minecraft.world.effect.RegenerationMobEffect")
public abstract class RegenerationMobEffectMixin {
	@Inject(method = "applyEffectTick", at = @At("HEAD"))
	private void astralDice$pushRegenerationHealSource(
			ServerLevel level,
			LivingEntity target,
			int amplifier,
			CallbackInfoReturnable<Boolean> cir
	) {
		// The level is the amplifier plus one, so amplifier 1 pushes 2.
		DorothyWarmthHealContext.push(DorothyWarmthHealContext.Kind.REGENERATION, amplifier + 1);
	}

	@Inject(method = "applyEffectTick", at = @At("RETURN"))
	private void astralDice$popRegenerationHealSource(
			ServerLevel level,
			LivingEntity target,
			int amplifier,
			CallbackInfoReturnable<Boolean> cir
	) {
		// Balances the HEAD push so the context returns to its prior depth.
		DorothyWarmthHealContext.pop();
	}
}
