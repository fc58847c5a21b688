/*
 * Keeps one card-choice session per player, keyed by UUID in a concurrent map, and ties it to the
 * menu opened on that player's client. A start overload checks its arguments and registers the
 * session. It then opens the menu, writing token, slot count, required picks and type ordinal into
 * the menu's open data, and a failed open removes the session again. Confirmation takes the menu's
 * current selection, removes the session, closes the client screen and the menu, and only then
 * runs the handler. Abandon, death and logout mark the session resolved and drop it without
 * calling the handler.
 */
package com.brinoren.astral_dice.choice;

import com.brinoren.astral_dice.network.CardChoiceClosePayload;
import com.brinoren.astral_dice.screen.CardChoiceMenu;
import com.brinoren.starengine.api.astral.choice.CardChoiceType;

import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side coordinator for card-choice menus. Each player has at most one open
 * session, identified by a token; on confirmation the picked cards are handed to the
 * session's handler. Sessions are dropped on abandon, death and logout.
 */
@EventBusSubscriber(modid = "astral_dice")
public final class CardChoiceManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(CardChoiceManager.class);

    public static final int SLOTS_SINGLE = 1;
    public static final int SLOTS_TRIPLE = 3;
    /**
     * Bounds for the slot count accepted by start; a count outside 1..3 is rejected and logged
     * rather than clamped.
     */
    public static final int MIN_SLOTS = 1;
    public static final int MAX_SLOTS = 3;

    /**
     * Concurrent map keyed by player UUID. Removals in start, confirm, abandon and death also pass
     * the session object, so they drop only that exact session and never a newer one stored under
     * the same key.
     */
    private static final Map<UUID, Session> SESSIONS = new ConcurrentHashMap<>();

    private CardChoiceManager() {}

    /**
     * One player's pending choice: token, slot count, required picks and type are fixed, while
     * registerHandler can swap the handler until the session is resolved.
     */
    private static final class Session {
        final int token;
        final int slotCount;
        final int minSlots;
        final CardChoiceType type;
        Consumer<List<ItemStack>> handler;
        /**
         * Set once the session is confirmed, abandoned, cleaned up on death or logout, or fails to
         * open. A resolved session no longer blocks start and is ignored by confirm,
         * registerHandler and hasOpenSession.
         */
        boolean resolved;

        Session(int token, int slotCount, int minSlots, CardChoiceType type, Consumer<List<ItemStack>> handler) {
            this.token = token;
            this.slotCount = slotCount;
            this.minSlots = minSlots;
            this.type = type;
            this.handler = handler;
        }
    }

    // ------------------------------------------------------------------
    // API
    // ------------------------------------------------------------------

    public static int start(ServerPlayer player, int slotCount, CardChoiceType type, Consumer<List<ItemStack>> handler) {
        // Passing slotCount as the minimum means every slot must be filled.
        return start(player, slotCount, slotCount, type, handler);
    }

    /**
     * Opens a card-choice menu with a freshly generated token.
     *
     * @return the token, or {@code -1} if the menu could not be opened
     */
    public static int start(ServerPlayer player, int slotCount, int minSlots, CardChoiceType type,
            Consumer<List<ItemStack>> handler) {
        // Drawn from 1 to Integer.MAX_VALUE - 1, so a generated token is always positive, passes
        // the token check in start and never equals the -1 failure value.
        int token = ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);
        return start(player, slotCount, minSlots, type, token, handler) ? token : -1;
    }

    public static boolean start(ServerPlayer player, int slotCount, CardChoiceType type, int token,
            Consumer<List<ItemStack>> handler) {
        // Same as the token-taking overload, with every slot required.
        return start(player, slotCount, slotCount, type, token, handler);
    }

    /**
     * Opens a card-choice menu with the given token.
     *
     * @return {@code true} if the menu opened and the session is registered
     */
    public static boolean start(ServerPlayer player, int slotCount, int minSlots, CardChoiceType type, int token,
            Consumer<List<ItemStack>> handler) {
        // Null arguments or a non-positive token fail quietly, without a log line.
        if (player == null || type == null || handler == null || token <= 0) {
            return false;
        }
        String name = player.getGameProfile().name();
        if (slotCount < MIN_SLOTS || slotCount > MAX_SLOTS) {
            LOGGER.warn("AP_CARD_CHOICE: reject:reason=bad_slot_count:player={}:slots={}", name, slotCount);
            return false;
        }
        // Clamp the required picks into [1, slotCount].
        int effectiveMinSlots = Math.max(1, Math.min(minSlots, slotCount));
        // Only an unresolved session blocks a new one; a resolved leftover under the same UUID is
        // overwritten by the put below.
        Session existing = SESSIONS.get(player.getUUID());
        if (existing != null && !existing.resolved) {
            LOGGER.warn("AP_CARD_CHOICE: reject:reason=already_open:player={}:token={}", name, existing.token);
            return false;
        }
        // Stores the clamped minimum: with slotCount 3, a minSlots of 5 is stored as 3 and a
        // minSlots of 0 as 1.
        Session session = new Session(token, slotCount, effectiveMinSlots, type, handler);
        // The session is registered before openMenu runs, and each failure path below removes
        // exactly this session object.
        SESSIONS.put(player.getUUID(), session);

        OptionalInt containerId;
        try {
            // The provider builds the server-side menu with the clamped minimum, and the buffer
            // writer sends the same four values in a fixed order that any reader of this open data
            // must follow.
            containerId = player.openMenu(new SimpleMenuProvider(
                    (windowId, playerInventory, viewer) -> new CardChoiceMenu(
                            windowId, playerInventory, token, slotCount, effectiveMinSlots, type),
                    Component.translatable(type.titleKey(slotCount, effectiveMinSlots))), buf -> {
                buf.writeVarInt(token);
                buf.writeVarInt(slotCount);
                buf.writeVarInt(effectiveMinSlots);
                // The type is sent as its enum ordinal, not by name.
                buf.writeVarInt(type.ordinal());
            });
        } catch (RuntimeException exception) {
            // An exception while opening rolls the registration back and reports failure instead
            // of propagating.
            session.resolved = true;
            SESSIONS.remove(player.getUUID(), session);
            LOGGER.warn("AP_CARD_CHOICE: reject:reason=open_failed:player={}:token={}",
                    name, token, exception);
            return false;
        }
        // An empty container id means no menu was opened, so the session is removed the same way.
        if (containerId.isEmpty()) {
            SESSIONS.remove(player.getUUID(), session);
            session.resolved = true;
            LOGGER.warn("AP_CARD_CHOICE: reject:reason=open_failed:player={}:token={}", name, token);
            return false;
        }
        LOGGER.info("AP_CARD_CHOICE: open:{}:player={}:slots={}:type={}:container={}",
                token, name, slotCount, type, containerId.getAsInt());
        return true;
    }

    /** Replaces the handler of the player's open session if the token matches. */
    public static boolean registerHandler(ServerPlayer player, int token, Consumer<List<ItemStack>> handler) {
        Session session = player == null ? null : SESSIONS.get(player.getUUID());
        // Swapping is refused for a resolved session or a wrong token, so a stale caller cannot
        // redirect the result of a newer session.
        if (session == null || session.resolved || session.token != token || handler == null) {
            return false;
        }
        session.handler = handler;
        return true;
    }

    public static boolean hasOpenSession(ServerPlayer player) {
        Session session = player == null ? null : SESSIONS.get(player.getUUID());
        // True only while an unresolved session is stored for the player.
        return session != null && !session.resolved;
    }

    /**
     * Resolves the session with the player's current selection in the open menu and
     * passes the picked cards to the session's handler.
     */
    public static void confirm(ServerPlayer player, int token) {
        Session session = SESSIONS.get(player.getUUID());
        // A missing, resolved or differently tokened session makes confirm do nothing and leaves
        // any current session untouched.
        if (session == null || session.resolved || session.token != token) {
            LOGGER.warn("AP_CARD_CHOICE: confirm_ignored:reason=no_session:player={}:token={}",
                    player.getGameProfile().name(), token);
            return;
        }
        // The player's open container must also be this session's card-choice menu, so a confirm
        // arriving after the screen changed does nothing.
        if (!(player.containerMenu instanceof CardChoiceMenu menu) || menu.token() != token) {
            LOGGER.warn("AP_CARD_CHOICE: confirm_ignored:reason=menu_mismatch:player={}:token={}",
                    player.getGameProfile().name(), token);
            return;
        }
        List<ItemStack> picked = menu.consumeSelection(player);
        // An empty pick list is treated as an incomplete selection: it is logged and the session
        // stays open for a later confirm.
        if (picked.isEmpty()) {
            LOGGER.info("AP_CARD_CHOICE: confirm_ignored:reason=incomplete:player={}:token={}:filled={}",
                    player.getGameProfile().name(), token, menu.filledSlots());
            return;
        }
        // The session is resolved and removed before the screen closes and the handler runs, so
        // the handler may start a new session for the same player without hitting the already-open
        // check.
        session.resolved = true;
        SESSIONS.remove(player.getUUID(), session);
        LOGGER.info("AP_CARD_CHOICE: confirm:{}:player={}:slots={}:minSlots={}:type={}:picked={}",
                token, player.getGameProfile().name(), session.slotCount, session.minSlots, session.type,
                picked.size());
        // The close payload carries this session's token; the server-side container is closed
        // right after.
        PacketDistributor.sendToPlayer(player, new CardChoiceClosePayload(token), new CustomPacketPayload[0]);
        player.closeContainer();
        try {
            // The handler gets an unmodifiable copy of the picks. A runtime exception from it is
            // only logged, and the session stays resolved.
            session.handler.accept(List.copyOf(picked));
        } catch (RuntimeException exception) {
            LOGGER.error("AP_CARD_CHOICE: handler_failed:token={}", token, exception);
        }
    }

    // ------------------------------------------------------------------
    // Lifecycle: death / logout / menu close without confirming
    // ------------------------------------------------------------------

    public static void abandon(ServerPlayer player, int token) {
        if (player == null) {
            return;
        }
        Session session = SESSIONS.get(player.getUUID());
        // Abandon only needs a token match, so it also removes a session that is already marked
        // resolved if one is still stored.
        if (session == null || session.token != token) {
            return;
        }
        session.resolved = true;
        SESSIONS.remove(player.getUUID(), session);
        LOGGER.info("AP_CARD_CHOICE: abandon:{}:player={}:consumed=0", token, player.getGameProfile().name());
    }

    /**
     * Runs at lowest priority and skips cancelled deaths, so a death cancelled by another listener
     * leaves the session open.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof ServerPlayer dying)) return;
        Session session = SESSIONS.get(dying.getUUID());
        if (session == null) return;
        LOGGER.info("AP_CARD_CHOICE: death_cleanup:{}:player={}", session.token,
                dying.getGameProfile().name());
        // Only this session's card-choice menu is closed and any other open container is left
        // alone; the handler is never called, so no picks are delivered.
        if (dying.containerMenu instanceof CardChoiceMenu menu && menu.token() == session.token) {
            dying.closeContainer();
        }
        SESSIONS.remove(dying.getUUID(), session);
        session.resolved = true;
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removes by key alone, clearing whatever session is stored, whether resolved or not.
        Session session = SESSIONS.remove(event.getEntity().getUUID());
        if (session == null) return;
        session.resolved = true;
        LOGGER.info("AP_CARD_CHOICE: abandon:{}:player={}:reason=logout:consumed=0", session.token,
                event.getEntity().getGameProfile().name());
    }
}
