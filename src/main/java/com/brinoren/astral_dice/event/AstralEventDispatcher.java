/*
 * Runs a registered astral event on the server for a triggering player. trigger looks up the event
 * and rejects unknown ids and disallowed sources. For secret-only events it resolves an
 * investigation tier and a bonus player, then picks the target list; item use must also pass a
 * global gate. The rest is handed to EventCardService.showThenRun, whose callback starts timers,
 * applies the effect per target, runs post-dispatch effects, the bonus and sounds. For
 * investigation kills it then advances the tier owner's stage, capped at 4. The shorter overloads
 * supply the triggerer as tier owner and CUSTOM as the source.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.starengine.api.astral.event.AstralEvent;
import com.brinoren.starengine.api.astral.event.AstralEventTrigger;
import com.brinoren.starengine.combat.PartyRelations;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 统一事件触发器：物品、方块、脚本、自定义源均经过同一套流水线。
 *
 * <p>顺序：解析 id → 触发源校验 → 调查阶段裁决 → 收集目标 → 全局闸门 → 卡片表演 → 计时器 / 效果 → 奖励与音效。
 */
public final class AstralEventDispatcher {

    private static final Logger LOGGER = LoggerFactory.getLogger(AstralEventDispatcher.class);

    /** 旧版事件 id。 */
    private static final Set<String> LEGACY_IDS = Set.of("investigation", "sign_effect");

    private AstralEventDispatcher() {}

    /**
     * 为单名玩家触发物品 / 方块 / 脚本事件（阶段归属者 = 触发者自身）。
     */
    public static boolean trigger(Player triggerer, Identifier eventId, AstralEventTrigger source) {
        return trigger(triggerer, triggerer, eventId, source);
    }

    /**
     * @param tierOwner 调查阶段 / 秘匿门闸的玩家（击杀线可与触发者不同）
     */
    public static boolean trigger(
            Player triggerer,
            Player tierOwner,
            Identifier eventId,
            AstralEventTrigger source) {
        // On the client this returns false with no side effects.
        if (triggerer.level().isClientSide()) {
            return false;
        }

        Optional<AstralEvent> opt = AstralEventRegistry.get(eventId);
        if (opt.isEmpty()) {
            LOGGER.warn("AP_EVENT_UNKNOWN: {}:src={}", eventId, source);
            return false;
        }

        AstralEvent event = opt.get();
        if (!event.allows(source)) {
            LOGGER.warn("AP_EVENT_SRC_DENIED: {}:src={}", eventId, source);
            return false;
        }

        // Non-secret events keep tier 0 and use the triggerer as the bonus player.
        int tier = 0;
        Player bonusTriggerer = triggerer;
        Player investigationActor = null;
        if (event.secretOnly()) {
            // Investigation kills read the tier from tierOwner. Every other source asks
            // InvestigationArbitration for an actor, who becomes both the tier source and the
            // bonus player; if no actor is found, the trigger fails.
            if (source == AstralEventTrigger.INVESTIGATION_KILL) {
                tier = ModAttachments.getInvestigationStage(tierOwner);
            } else {
                Optional<Player> actor = InvestigationArbitration.pickHighestTier(triggerer);
                if (actor.isEmpty()) {
                    LOGGER.warn("AP_EVENT_NO_DETECTIVE: {}:src={}", eventId, source);
                    return false;
                }
                investigationActor = actor.get();
                tier = ModAttachments.getInvestigationStage(investigationActor);
                bonusTriggerer = investigationActor;
            }
        }

        List<Player> targets;
        // Secret kill events below tier 4 reach only the triggerer and the tier owner. At tier 4
        // they fall through to the radius-based party collection, as all non-secret events do.
        if (event.secretOnly() && source == AstralEventTrigger.INVESTIGATION_KILL && tier < 4) {
            targets = twoPlayers(triggerer, tierOwner);
        } else if (event.secretOnly() && source != AstralEventTrigger.INVESTIGATION_KILL) {
            targets = twoPlayers(triggerer, investigationActor);
        } else {
            targets = PartyRelations.collectEventTargets(triggerer, event.radius());
        }

        // Only ITEM_USE from a ServerPlayer consults the gate. It is checked after the targets are
        // chosen but before anything runs, so a blocked attempt starts no timers and applies no
        // effects.
        if (source == AstralEventTrigger.ITEM_USE && triggerer instanceof ServerPlayer gateTrig) {
            if (!GlobalEventGate.tryAcquire(gateTrig, event.defaultDurationTicks())) {
                LOGGER.info("AP_EVENT_GATE_BLOCK: id={}:src={}", eventId, source);
                return false;
            }
        }

        // These final copies exist because the lambda below captures them.
        Player finalBonusTriggerer = bonusTriggerer;
        List<Player> finalTargets = targets;
        int finalTier = tier;
        // Outside a ServerLevel no callback is scheduled, yet trigger still returns true.
        if (triggerer.level() instanceof ServerLevel sl) {
            EventCardService.showThenRun(sl, finalTargets, event, finalTier, serverLevel -> {
                // For timed events, each target's timer is started before any effect is applied.
                if (event.timed()) {
                    for (Player p : finalTargets) {
                        EventTimerStore.start(p, event.id(), event.defaultDurationTicks());
                    }
                }

                for (Player p : finalTargets) {
                    event.effect().apply(
                            serverLevel, finalBonusTriggerer, p, event, source, finalTier);
                }
                EventEffects.afterDispatch(finalBonusTriggerer, event, finalTargets);

                AstralEventSystem.applyEventBonus(finalBonusTriggerer, event.id().toString(), finalTargets);
                EventCardService.playTriggerSounds(finalTargets, event);

                LOGGER.info(
                        "AP_EVENT_FIRE: id={}:src={}:tier={}:targetsFinal={}",
                        event.id(),
                        source,
                        finalTier,
                        finalTargets.size());

                // The stage advances after the effects, based on the tier they ran with: tier 3
                // becomes 4, and tier 4 stays 4.
                if (event.secretOnly() && source == AstralEventTrigger.INVESTIGATION_KILL) {
                    ModAttachments.setInvestigationStage(tierOwner, Math.min(finalTier + 1, 4));
                }
            });
        }

        return true;
    }

    public static boolean trigger(Player triggerer, Identifier eventId) {
        return trigger(triggerer, eventId, AstralEventTrigger.CUSTOM);
    }

    /**
     * Builds an immutable list with nulls skipped and duplicates removed, keeping the order given.
     * The same player passed twice gives one entry, and a null actor leaves just the triggerer.
     */
    private static List<Player> twoPlayers(Player a, Player b) {
        LinkedHashSet<Player> set = new LinkedHashSet<>();
        if (a != null) {
            set.add(a);
        }
        if (b != null) {
            set.add(b);
        }
        return List.copyOf(set);
    }

    public static boolean isLegacy(String eventId) {
        return LEGACY_IDS.contains(eventId);
    }
}
