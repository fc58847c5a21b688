package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.network.EventChoiceClosePayload;
import com.brinoren.astral_dice.network.EventChoiceStartPayload;
import com.brinoren.astral_dice.network.EventChoiceTickPayload;
import com.brinoren.starengine.api.astral.event.AstralEvent;
import com.brinoren.starengine.api.astral.event.AstralEventTrigger;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns the 15-second {@code ACTIVE_SKILL} two-option choice window. The
 * manager draws a fresh pair from the ACTIVE_SKILL pool, opens the selection
 * screen on the client, and waits for a confirm packet or the server-tick
 * timeout. The chosen event is dispatched immediately; on any exit without a
 * choice the first candidate is the default.
 */
@EventBusSubscriber(modid = "astral_dice")
public final class EventChoiceManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(EventChoiceManager.class);

    /** Always two candidate slots. */
    public static final int OPTION_COUNT = 2;

    /** Auto-confirm clock — 300 ticks = 15 seconds. */
    public static final int CHOICE_TIMEOUT_TICKS = 300;

    /** UUID -> open selection. */
    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();

    private EventChoiceManager() {}

    /**
     * Per-player state of one open choice window, keyed by UUID in SESSIONS.
     */
    private static final class Session {
        final int token;
        final Identifier firstEvent;
        final Identifier secondEvent;
        final long expireTick;
        /** 0 or 1 once resolved; -1 while still open. Guards idempotency. */
        int resolving = -1;
        /** Last whole second pushed to the client. */
        int syncedSecond = -1;

        Session(int token, Identifier firstEvent, Identifier secondEvent, long expireTick) {
            this.token = token;
            this.firstEvent = firstEvent;
            this.secondEvent = secondEvent;
            this.expireTick = expireTick;
        }

        /**
         * The event this session resolved to — the picked option, or the first
         * preset on an exit-default. Only valid once {@link #resolving} is set.
         */
        Identifier chosen() {
            return resolving == 0 ? firstEvent : secondEvent;
        }
    }

    /** Opens the choice window. Draws a fresh pair and notifies the client. */
    public static boolean start(ServerPlayer player) {
        // Returns false without opening a window while an event animation is running, when a
        // window is already open, or when the pool is empty.
        if (EventAnimationLock.isAnimating(player)) {
            EventAnimationLock.notifyBlocked(player, "event_choice_start");
            return false;
        }
        Session existing = SESSIONS.get(player.getUUID());
        // An entry that is already resolved does not block a new window; only an open one does.
        if (existing != null && existing.resolving < 0) {
            LOGGER.warn("AP_EVENT_CHOICE: already_open:player={}", player.getGameProfile().name());
            return false;
        }
        // Candidate pool = public events in the ACTIVE_SKILL channel. When it is
        // empty no session is opened.
        List<com.brinoren.starengine.api.astral.event.AstralEvent> pool =
                AstralEventRegistry.publicPool(player,
                        com.brinoren.starengine.api.astral.event.AstralEventTrigger.ACTIVE_SKILL);
        if (pool.isEmpty()) {
            LOGGER.warn("AP_EVENT_CHOICE: pool_empty:player={}", player.getGameProfile().name());
            return false;
        }
        // Each draw is an independent pick from the pool, so both slots may
        // hold the same event.
        AstralEvent first = pool.get(player.getRandom().nextInt(pool.size()));
        AstralEvent second = pool.get(player.getRandom().nextInt(pool.size()));
        // Range is 1 to Integer.MAX_VALUE - 1, so a token is never 0; a new token per window makes
        // confirm or exit packets from an earlier window fail the token check.
        int token = ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);
        // expireTick is absolute game time, compared against the level's current game time each
        // tick.
        Session session = new Session(token, first.id(), second.id(),
                player.level().getGameTime() + CHOICE_TIMEOUT_TICKS);
        SESSIONS.put(player.getUUID(), session);
        PacketDistributor.sendToPlayer(player, new EventChoiceStartPayload(
                token, first.id(), second.id(),
                first.defaultDurationTicks(), second.defaultDurationTicks(), CHOICE_TIMEOUT_TICKS));
        LOGGER.info("AP_EVENT_CHOICE: open:{}:opt0={}:opt1={}:expire={}",
                token, first.id(), second.id(), session.expireTick);
        return true;
    }

    /** Player confirmed an option from the selection screen. */
    public static void confirm(ServerPlayer player, int token, int optionIndex) {
        Session session = SESSIONS.get(player.getUUID());
        // Ignores packets for a missing session, a stale token, or a session already resolved.
        if (session == null || session.token != token || session.resolving >= 0) {
            return;
        }
        // Checked before any state change, so an out-of-range index leaves the session open for
        // the timeout to resolve.
        if (optionIndex < 0 || optionIndex >= OPTION_COUNT) {
            return;
        }
        // Set before removal so a concurrent forceFirst returns early on its resolving check
        // instead of dispatching a second event.
        session.resolving = optionIndex;
        LOGGER.info("AP_EVENT_CHOICE: confirm:{}:pick={}:event={}", token, optionIndex, session.chosen());
        // Two-argument remove drops the entry only if this exact session is still mapped, so a
        // newer session for the same player stays.
        SESSIONS.remove(player.getUUID(), session);
        PacketDistributor.sendToPlayer(player, new EventChoiceClosePayload(token));
        AstralEventDispatcher.trigger(player, session.chosen(), AstralEventTrigger.ACTIVE_SKILL);
    }

    /**
     * Timeout, death, logout, or dimension-change path with no live packet
     * pending. Resolves to the first dispatchable candidate and closes the
     * client's countdown HUD.
     */
    private static void forceFirst(Player player, Session session, String reason) {
        if (session.resolving >= 0) return;
        // Without a server player the session is left open and untouched.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        // Only the caller that actually removes the session resolves it, so the
        // event cannot be dispatched twice for the same session.
        if (!SESSIONS.remove(player.getUUID(), session)) return;
        // Marks the session closed; chosen() will report firstEvent even when the fallback
        // dispatches secondEvent.
        session.resolving = 0;
        PacketDistributor.sendToPlayer(serverPlayer, new EventChoiceClosePayload(session.token));
        // Resolve to the first candidate the player can actually receive; the
        // fallback log only fires when that is not the first candidate.
        Identifier forced = firstDispatchable(serverPlayer, session);
        LOGGER.info("AP_EVENT_CHOICE: force:{}:pick=0:reason={}:event={}",
                session.token, reason, forced);
        if (!forced.equals(session.firstEvent)) {
            LOGGER.info("AP_EVENT_CHOICE: force_fallback:{}:from={}:to={}",
                    session.token, session.firstEvent, forced);
        }
        AstralEventDispatcher.trigger(serverPlayer, forced, AstralEventTrigger.ACTIVE_SKILL);
    }

    /**
     * First of the session's two candidates the player can actually receive
     * right now. Prefers {@code firstEvent}, then {@code secondEvent}; falls
     * back to {@code firstEvent} when neither is dispatchable so the caller
     * still has a non-{@code null} id to dispatch.
     */
    private static Identifier firstDispatchable(ServerPlayer player, Session session) {
        if (isDispatchable(player, session.firstEvent)) return session.firstEvent;
        if (isDispatchable(player, session.secondEvent)) return session.secondEvent;
        return session.firstEvent;
    }

    /** Registry lookup + {@link AstralEventRegistry#dispatchableFor} gate. */
    private static boolean isDispatchable(ServerPlayer player, Identifier eventId) {
        // An id missing from the registry counts as not dispatchable.
        return AstralEventRegistry.get(eventId)
                .map(e -> AstralEventRegistry.dispatchableFor(player, e, AstralEventTrigger.ACTIVE_SKILL))
                .orElse(false);
    }

    /** Exits without a choice reuse {@link #forceFirst}. */
    public static void exitWithoutChoice(ServerPlayer player, int token, String reason) {
        Session session = SESSIONS.get(player.getUUID());
        // Stale or duplicate exits are logged and dropped without touching the current session.
        if (session == null || session.token != token || session.resolving >= 0) {
            LOGGER.info("AP_EVENT_CHOICE: cancel_ignored:{}:player={}:reason={}",
                    token, player.getGameProfile().name(), reason);
            return;
        }
        forceFirst(player, session, reason);
    }

    /** Closes an open session without dispatching any event. */
    public static void cancelFor(ServerPlayer player, String reason) {
        Session session = SESSIONS.get(player.getUUID());
        if (session == null || session.resolving >= 0) {
            return;
        }
        // Unlike forceFirst, no event is dispatched; the client is still told to close its screen.
        SESSIONS.remove(player.getUUID(), session);
        PacketDistributor.sendToPlayer(player, new EventChoiceClosePayload(session.token));
        LOGGER.info("AP_EVENT_CHOICE: cancel:{}:{}", session.token, reason);
    }

    /**
     * Per-second countdown pulse plus the timeout safety net. Does nothing on
     * the client.
     */
    static void tick(Player player) {
        // Sessions live only on the server, so client-side ticks are skipped.
        if (player.level().isClientSide()) return;
        Session session = SESSIONS.get(player.getUUID());
        if (session == null || session.resolving >= 0) return;
        long remaining = session.expireTick - player.level().getGameTime();
        // The deadline is absolute game time, so the timeout fires on the first tick at or past
        // expireTick, 300 ticks after opening.
        if (remaining <= 0L) {
            forceFirst(player, session, "timeout");
            return;
        }
        // The timeout above still runs for any player type; only the countdown packet needs a
        // ServerPlayer.
        if (!(player instanceof ServerPlayer sp)) return;
        // Rounds up to whole seconds at 20 ticks each: 300 remaining gives (300 + 19) / 20 = 15,
        // 21 gives 2, 20 gives 1 and 1 gives 1, so the display never reads 0 while time is left.
        int seconds = (int) ((remaining + 19L) / 20L);
        // Pushes at most once per whole-second change; syncedSecond starts at -1, so the first
        // tick after opening always sends.
        if (seconds == session.syncedSecond) return;
        session.syncedSecond = seconds;
        PacketDistributor.sendToPlayer(sp,
                new EventChoiceTickPayload(session.token, (int) remaining));
        LOGGER.info("AP_EVENT_CHOICE: countdown:{}:remaining={}:sec={}",
                session.token, remaining, seconds);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        tick(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Session session = SESSIONS.get(player.getUUID());
        // No token check is needed here; forceFirst itself skips resolved sessions.
        if (session == null) return;
        forceFirst(player, session, "death");
    }

    // Logging out resolves an open session to its default candidate.
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Session session = SESSIONS.get(event.getEntity().getUUID());
        if (session == null) return;
        forceFirst(event.getEntity(), session, "logout");
    }

    // Changing dimension exits the window without a choice.
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Session session = SESSIONS.get(player.getUUID());
        if (session == null) return;
        // Passes the session's own token, so only an already resolved session is ignored.
        exitWithoutChoice(player, session.token, "dimension");
    }
}
