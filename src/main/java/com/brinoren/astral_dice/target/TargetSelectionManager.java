package com.brinoren.astral_dice.target;

import com.brinoren.astral_dice.choice.CardChoiceManager;
import com.brinoren.astral_dice.combat.TeamTargets;
import com.brinoren.astral_dice.network.TargetSelectClosePayload;
import com.brinoren.astral_dice.network.TargetSelectStartPayload;
import com.brinoren.starengine.api.target.TargetType;
import com.brinoren.starengine.target.SelfTargetable;
import com.brinoren.starengine.target.TargetSelectionAction;
import com.brinoren.starengine.target.TargetSelectionRegistry;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server side of target selection. {@link #start} opens a session for a registered
 * {@link TargetSelectionAction} and sends {@link TargetSelectStartPayload}; the client answers with
 * a confirm or cancel carrying the session token. A confirmed target is checked again here (alive,
 * same level, in range, matching the target type) before the action is applied. Every session
 * ends with {@link TargetSelectClosePayload}.
 */
@EventBusSubscriber(modid = "astral_dice")
public final class TargetSelectionManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(TargetSelectionManager.class);

    /** A selection stays open for 10 seconds. */
    public static final int DURATION_TICKS = 200;
    /** Radius for actions that registered none, in blocks. */
    public static final double DEFAULT_RADIUS = 16.0;

    public static final String MSG_INVALID_TARGET = "msg.astral_dice.target_invalid";

    private record Session(int token, String actionId, double radius, long expiresAt) {}

    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, Double> RANGES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_TOKEN = new AtomicInteger(1);

    private TargetSelectionManager() {
    }

    /** Sets the selection radius of an action (selector cards register theirs). */
    public static void setRange(String actionId, double range) {
        if (actionId != null && range > 0) {
            RANGES.put(actionId, range);
        }
    }

    /**
     * Opens a selection for the action, replacing any open one.
     *
     * @return false for an unknown action or while a card choice is open
     */
    public static boolean start(ServerPlayer player, String actionId) {
        TargetSelectionAction action = TargetSelectionRegistry.get(actionId);
        // No selection opens while a card choice menu is waiting for the same player.
        if (player == null || action == null || CardChoiceManager.hasOpenSession(player)) {
            LOGGER.info("AP_TARGET_SELECT: start_rejected action={}", actionId);
            return false;
        }
        Session old = SESSIONS.get(player.getUUID());
        if (old != null) {
            close(player, old, "replaced");
        }
        int token = NEXT_TOKEN.getAndIncrement();
        double radius = RANGES.getOrDefault(actionId, DEFAULT_RADIUS);
        Session session = new Session(token, actionId, radius, player.level().getGameTime() + DURATION_TICKS);
        SESSIONS.put(player.getUUID(), session);
        PacketDistributor.sendToPlayer(player, new TargetSelectStartPayload(token, action.targetType(), radius,
                DURATION_TICKS, actionId, allowSelf(action), false));
        action.onStarted(player);
        LOGGER.info("AP_TARGET_SELECT: start player={} action={} token={}", player.getName().getString(), actionId, token);
        return true;
    }

    public static boolean isSelecting(Player player) {
        return player != null && SESSIONS.containsKey(player.getUUID());
    }

    /** Token of the open session, -1 when none is open. */
    public static int sessionToken(Player player) {
        Session session = player == null ? null : SESSIONS.get(player.getUUID());
        return session == null ? -1 : session.token();
    }

    /**
     * Applies the action to the entity {@code targetId} if the token is the open session's and the
     * target is valid. A stale token is ignored; an invalid target closes the session unapplied.
     */
    public static void confirm(ServerPlayer player, int token, int targetId) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null || session.token() != token) {
            return;
        }
        SESSIONS.remove(player.getUUID());
        sendClose(player, token);
        TargetSelectionAction action = TargetSelectionRegistry.get(session.actionId());
        Entity entity = player.level().getEntity(targetId);
        if (action == null || !(entity instanceof LivingEntity target) || !isValidTarget(player, target, action, session)) {
            player.sendOverlayMessage(Component.translatable(MSG_INVALID_TARGET).withStyle(ChatFormatting.RED));
            LOGGER.info("AP_TARGET_SELECT: invalid player={} action={} target={}",
                    player.getName().getString(), session.actionId(), targetId);
            return;
        }
        LOGGER.info("AP_TARGET_SELECT: confirm player={} action={} target={}",
                player.getName().getString(), session.actionId(), target.getName().getString());
        action.apply(player, target);
    }

    /** Cancels the session if the token is the open one. */
    public static void cancel(ServerPlayer player, int token) {
        Session session = player == null ? null : SESSIONS.get(player.getUUID());
        if (session != null && session.token() == token) {
            close(player, session, "cancel");
        }
    }

    /** Cancels whatever session is open, e.g. when an event animation starts. */
    public static void cancel(ServerPlayer player, String reason) {
        Session session = player == null ? null : SESSIONS.get(player.getUUID());
        if (session != null) {
            close(player, session, reason);
        }
    }

    private static void close(ServerPlayer player, Session session, String reason) {
        SESSIONS.remove(player.getUUID(), session);
        sendClose(player, session.token());
        LOGGER.info("AP_TARGET_SELECT: close player={} token={} reason={}",
                player.getName().getString(), session.token(), reason);
    }

    private static void sendClose(ServerPlayer player, int token) {
        PacketDistributor.sendToPlayer(player, new TargetSelectClosePayload(token));
    }

    private static boolean allowSelf(TargetSelectionAction action) {
        return action instanceof SelfTargetable self && self.allowSelf();
    }

    private static boolean isValidTarget(ServerPlayer player, LivingEntity target, TargetSelectionAction action, Session session) {
        if (!target.isAlive() || target.level() != player.level()) return false;
        if (target == player && !allowSelf(action)) return false;
        if (player.distanceToSqr(target) > session.radius() * session.radius()) return false;
        return target == player || matchesType(action.targetType(), player, target);
    }

    /** Whether the target fits the action's target type as seen by the selecting player. */
    private static boolean matchesType(TargetType type, Player player, LivingEntity target) {
        boolean rival = target instanceof Player && !TeamTargets.isFriendly(player, target);
        switch (type) {
            case PLAYER:
                return PlayerLikeTargets.isPlayerLike(target);
            case ENEMY:
                return TeamTargets.isHostileTo(player, target);
            case ENEMY_OR_RIVAL:
                return TeamTargets.isHostileTo(player, target) || rival;
            case CREATURE:
                return !(target instanceof Player);
            case CREATURE_OR_RIVAL:
                return !(target instanceof Player) || rival;
            case NON_HOSTILE:
                return !TeamTargets.isHostileTo(player, target);
            default:
                return true;
        }
    }

    /** Open sessions time out on the server too, so a client that never answers leaves none behind. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Session session = SESSIONS.get(player.getUUID());
        if (session != null && player.level().getGameTime() >= session.expiresAt()) {
            close(player, session, "timeout");
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SESSIONS.remove(event.getEntity().getUUID());
    }
}
