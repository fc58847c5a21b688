package com.brinoren.astral_dice.combat;

import com.brinoren.starengine.api.combat.damage.DamageContext;
import com.brinoren.starengine.api.combat.damage.DamagePhase;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Routes NeoForge's combat events into StarEngine's damage phases
 * ({@link DamagePhase#INCOMING}, {@link DamagePhase#AFTER_ARMOR},
 * {@link DamagePhase#POST}, {@link DamagePhase#DEATH}) via {@link DamageBridge}.
 *
 * <p>Cancels and amount changes from the returned {@link DamageContext} are
 * written back for {@link DamagePhase#INCOMING} and {@link DamagePhase#AFTER_ARMOR};
 * a cancel in {@link DamagePhase#DEATH} cancels the death event.
 */
@EventBusSubscriber(modid = "astral_dice")
public final class StarEngineDamageBridge {

	private StarEngineDamageBridge() {}

	/** Early window: before invulnerability / mob-reduction resolve. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void incoming(LivingIncomingDamageEvent event) {
		float before = event.getAmount();
		DamageContext ctx = DamageBridge.fire(DamagePhase.INCOMING,
				event.getEntity(), event.getSource(), before);
		// A cancel takes precedence, and any amount change in the same context is ignored.
		if (ctx.isCanceled()) {
			event.setCanceled(true);
		} else if (ctx.amount() != before) {
			event.setAmount(ctx.amount());
		}
	}

	/** After armour/enchant math: runs last, writes the final amount back if it changed. */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void afterArmor(LivingDamageEvent.Pre event) {
		float before = event.getNewDamage();
		DamageContext ctx = DamageBridge.fire(DamagePhase.AFTER_ARMOR,
				event.getEntity(), event.getSource(), before);
		if (ctx.isCanceled()) {
			// This event is not cancelled. A cancel becomes zero damage.
			event.setNewDamage(0f);
		} else if (ctx.amount() != before) {
			event.setNewDamage(ctx.amount());
		}
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void post(LivingDamageEvent.Post event) {
		// This phase only notifies. The returned context is ignored, so cancels or amount changes
		// here have no effect.
		DamageBridge.fire(DamagePhase.POST, event.getEntity(), event.getSource(),
				event.getHealthDamage());
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void death(LivingDeathEvent event) {
		// Death carries no amount, so 0 is passed and only the cancel flag is read back.
		DamageContext ctx = DamageBridge.fire(DamagePhase.DEATH, event.getEntity(),
				event.getSource(), 0f);
		if (ctx.isCanceled()) event.setCanceled(true);
	}
}
