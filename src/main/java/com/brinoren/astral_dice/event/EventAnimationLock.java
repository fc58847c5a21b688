/*
 * Tracks, per player, the game tick at which an event card animation window ends and rate-limits
 * the red actionbar notice sent when an action is refused during it. EventCardService opens a
 * window with begin; isAnimating checks it and drops expired entries on read; notifyBlocked
 * throttles notices through a second map. Both maps are emptied for a player on logout or death,
 * and entirely when the server stops.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.network.ActionBarPayload;
import com.brinoren.starengine.component.GameplayConstants;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EventBusSubscriber(modid = "astral_dice")
public final class EventAnimationLock {
    private static final Logger LOGGER = LoggerFactory.getLogger(EventAnimationLock.class);

    public static final String NOTICE_KEY = "msg.astral_dice.event_animating";

    /** Minimum server ticks between repeat notices to the same player. */
    private static final long NOTICE_INTERVAL_TICKS = 20L;

    /**
     * Player UUID to the first game tick at which the window is over.
     */
    private static final Map<UUID, Long> ANIM_UNTIL = new ConcurrentHashMap<>();
    /**
     * Player UUID to the game tick of the last notice actually sent.
     */
    private static final Map<UUID, Long> LAST_NOTICE_AT = new ConcurrentHashMap<>();

    private EventAnimationLock() {}

    /** Mark the player as inside an event animation window. */
    public static synchronized void begin(ServerPlayer player, int ticks) {
        // A zero or negative length leaves any existing window as it is.
        if (ticks <= 0) {
            return;
        }
        // With game time 1000 and 38 ticks, until is 1038, so isAnimating is true through tick
        // 1037. The put replaces any earlier window, even a longer one.
        long until = player.level().getGameTime() + ticks;
        ANIM_UNTIL.put(player.getUUID(), until);
        LOGGER.info("AP_EVENT_ANIM: begin:{}:{}", player.getGameProfile().name(), until);
    }

    /** True while the player is still inside an animation window. Expires lazily. */
    public static synchronized boolean isAnimating(ServerPlayer player) {
        Long until = ANIM_UNTIL.get(player.getUUID());
        if (until == null) {
            return false;
        }
        long now = player.level().getGameTime();
        if (now < until) {
            return true;
        }
        // The two-argument remove deletes the entry only while it still holds this expired value.
        ANIM_UNTIL.remove(player.getUUID(), until);
        return false;
    }

    public static synchronized void clear(ServerPlayer player) {
        // Only a removed animation entry makes this worth logging; the notice timestamp is dropped
        // too, so the next refusal notifies at once.
        boolean dirty = ANIM_UNTIL.remove(player.getUUID()) != null;
        LAST_NOTICE_AT.remove(player.getUUID());
        if (dirty) {
            LOGGER.info("AP_EVENT_ANIM: clear:{}", player.getGameProfile().name());
        }
    }

    public static synchronized void reset() {
        boolean dirty = !ANIM_UNTIL.isEmpty() || !LAST_NOTICE_AT.isEmpty();
        ANIM_UNTIL.clear();
        LAST_NOTICE_AT.clear();
        if (dirty) {
            LOGGER.info("AP_EVENT_ANIM: reset");
        }
    }

    /** Rate limited actionbar notice that the action is blocked. */
    public static synchronized void notifyBlocked(ServerPlayer player, String action) {
        long now = player.level().getGameTime();
        UUID id = player.getUUID();
        Long last = LAST_NOTICE_AT.get(id);
        // With the last notice at tick 100, a refusal at 115 stays silent (15 < 20); one at 120 is
        // sent.
        if (last != null && now - last < NOTICE_INTERVAL_TICKS) {
            return;
        }
        // Only sent notices update the timestamp, so silent refusals never extend the quiet
        // period.
        LAST_NOTICE_AT.put(id, now);
        LOGGER.info("AP_EVENT_ANIM: block:{}:{}", player.getGameProfile().name(), action);
        PacketDistributor.sendToPlayer(player, new ActionBarPayload(
            Component.translatable(NOTICE_KEY).withStyle(ChatFormatting.RED),
            GameplayConstants.ACTIONBAR_DURATION_TICKS));
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            clear(serverPlayer);
            PlayerEffectProtection.clear(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            clear(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Clears every player's state, so no window or timestamp reaches the next server start.
        reset();
    }
}
