/*
 * Marks each application of the heal-or-harm effect as an instant heal source for the Dorothy
 * warmth logic. A context entry is pushed at the start of each targeted effect method and popped
 * when that method returns. Both the one-shot path and the per-tick path are covered, so healing
 * done inside either call can read the pushed kind and level.
 */
package com.brinoren.astral_dice.mixin;

import com.brinoren.astral_dice.event.DorothyWarmthHealContext;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Identifies Instant Health as a Dorothy warmth healing source. */
@Mixin(targets = "net.minecraft.world.effect.HealOrHarmMobEffect")
public abstract class HealOrHarmMobEffectMixin {
	@Inject(method = "applyInstantenousEffect", at = @At("HEAD"))
	private void astralDice$pushInstantHealSource(
			ServerLevel level,
			Entity source,
			Entity indirectSource,
			LivingEntity target,
			int amplifier,
			double health,
			CallbackInfo ci
	) {
		// The amplifier is zero-based, so adding one gives the effect level: amplifier 1 pushes
		// level 2.
		DorothyWarmthHealContext.push(DorothyWarmthHealContext.Kind.INSTANT, amplifier + 1);
	}

	@Inject(method = "applyInstantenousEffect", at = @At("RETURN"))
	private void astralDice$popInstantHealSource(
			ServerLevel level,
			Entity source,
			Entity indirectSource,
			LivingEntity target,
			int amplifier,
			double health,
			CallbackInfo ci
	) {
		// Pops the entry pushed at HEAD so later effect calls do not see a stale source.
		DorothyWarmthHealContext.pop();
	}

	@Inject(method = "applyEffectTick", at = @At("HEAD"))
	private void astralDice$pushInstantTickHealSource(
			ServerLevel level,
			LivingEntity target,
			int amplifier,
			CallbackInfoReturnable<Boolean> cir
	) {
		DorothyWarmthHealContext.push(DorothyWarmthHealContext.Kind.INSTANT, amplifier + 1);
	}

	@Inject(method = "applyEffectTick", at = @At("RETURN"))
	private void astralDice$popInstantTickHealSource(
			ServerLevel level,
			LivingEntity target,
			int amplifier,
			CallbackInfoReturnable<Boolean> cir
	) {
		DorothyWarmthHealContext.pop();
	}
}
