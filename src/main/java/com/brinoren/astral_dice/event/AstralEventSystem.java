/*
 * Hands out extra effects after an astral event has resolved, but only for the investigation stage
 * event. Both the targets and the triggering player receive effects lasting that event's default
 * duration, and all effects go through PlayerEffectProtection.apply.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.starengine.api.astral.event.AstralEvent;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

/**
 * 事件结算后的附加奖励。目前只有调查线：目标进入卧底调查，触发者（侦探）获得侦查加成，
 * 两者都持续该事件的时长。
 */
public final class AstralEventSystem {

    private AstralEventSystem() {}

    /** Called by the dispatcher after the event's effects, with the final target list. */
    public static void applyEventBonus(Player triggerer, String eventId, List<Player> targets) {
        if (triggerer == null || triggerer.level().isClientSide()) return;
        // The event id arrives as a string, so it is compared with the string form of the known
        // id; any other event returns at once.
        if (!AstralEventIds.INVESTIGATION_STAGE.toString().equals(eventId)) return;
        int duration = AstralEventRegistry.get(AstralEventIds.INVESTIGATION_STAGE)
                .map(AstralEvent::defaultDurationTicks).orElse(0);
        // If the event is not registered, the duration falls back to 0 and nothing is applied.
        if (duration <= 0) return;
        for (Player target : targets) {
            // A running investigation is left as it is rather than restarted.
            if (InvestigationArbitration.alreadyUnderInvestigation(target)) continue;
            PlayerEffectProtection.apply(target, new MobEffectInstance(
                    ModEffects.UNDERCOVER_INVESTIGATION, duration, 0, false, false, true));
        }
        // The triggering player still gets the bonus when the target list is empty or every target
        // was skipped.
        PlayerEffectProtection.apply(triggerer, new MobEffectInstance(
                ModEffects.INVESTIGATION_BONUS, duration, 0, false, false, true));
    }
}
