package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.audio.ModSounds;
import com.brinoren.astral_dice.audio.SoundPlayback;
import com.brinoren.astral_dice.network.EventCardPayload;
import com.brinoren.astral_dice.target.TargetSelectionManager;
import com.brinoren.starengine.api.astral.event.AstralEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Event execution orchestrator.
 *
 * <p>Shows the event card to the targets, locks them out for the card
 * animation ({@link EventAnimationLock}), cancels any open choice or target
 * selection, and defers the event's action. Deferred actions are kept in a
 * queue keyed by game time; {@link #drain} runs whatever is due.
 */
public final class EventCardService {

    private static final Logger LOGGER = LoggerFactory.getLogger(EventCardService.class);

    /** Ticks between showing the card and running the deferred action. */
    public static final int DELAY_TICKS = 38;

    /** Card animation length in ticks (~1.4s). */
    public static final int CARD_ANIM_TICKS = 28;

    /** Settle buffer after the card fade-out before presenting any prompt. */
    public static final int SETTLE_BUFFER_TICKS = 10;
    public static final int QUESTION_COOLDOWN_TICKS = 238;

    /**
     * Each entry keeps its own level, which is what the action receives.
     */
    private record Pending(ServerLevel level, long executeAt, Consumer<ServerLevel> action) {}

    private static final List<Pending> QUEUE = new ArrayList<>();

    private EventCardService() {}

    /** Schedule a closure to run after {@code delayTicks} server ticks (at least one). */
    public static void schedule(ServerLevel level, int delayTicks, Consumer<ServerLevel> action) {
        // Example: at game time 500 a delay of 0 gives 501, so an action never runs in the tick it
        // is scheduled.
        QUEUE.add(new Pending(level, level.getGameTime() + Math.max(1, delayTicks), action));
    }

    /**
     * Send the event card, set the animation lock for each target, play the
     * fade-in sound, and queue the deferred work.
     */
    public static void showThenRun(ServerLevel level, List<Player> targets,
                                    AstralEvent event, int tier, Consumer<ServerLevel> action) {
        for (Player player : targets) {
            if (player instanceof ServerPlayer serverPlayer) {
                // The lock lasts exactly as long as the delay, so it expires when the action
                // becomes due.
                EventAnimationLock.begin(serverPlayer, DELAY_TICKS);
                // Open choices and target selections are cancelled so no prompt overlaps the card.
                EventChoiceManager.cancelFor(serverPlayer, "animation");
                TargetSelectionManager.cancel(serverPlayer, "animation");
                PacketDistributor.sendToPlayer(serverPlayer,
                    new EventCardPayload(event.id(), event.defaultDurationTicks(), tier));
                SoundPlayback.playTo(serverPlayer, ModSounds.EVENT_FADE_IN.get());
            }
        }
        // The action is queued even if no target is a server player.
        QUEUE.add(new Pending(level, level.getGameTime() + DELAY_TICKS, action));
        LOGGER.info("AP_EVENT_CARD: shown:{}:exec_at={}", event.id(), level.getGameTime() + DELAY_TICKS);
    }

    /** Run any pending entries whose fire time has passed. */
    public static void drain(ServerLevel level) {
        if (QUEUE.isEmpty()) return;
        long now = level.getGameTime();
        // Copy to a list so removal during iteration is safe.
        for (Pending pending : new ArrayList<>(QUEUE)) {
            // Entries left over from a server that has since stopped are dropped without running.
            if (pending.level().getServer() != level.getServer()) {
                QUEUE.remove(pending);
                continue;
            }
            // Only due entries run; entries queued by an action during this drain wait for a later
            // call.
            if (pending.executeAt() > now) continue;
            // The entry is removed before running, so an action that throws is not retried.
            QUEUE.remove(pending);
            try {
                // Whether an entry is due uses the draining level's game time, but the action runs
                // with the entry's stored level.
                pending.action().accept(pending.level());
            } catch (Exception ex) {
                LOGGER.warn("AP_EVENT_CARD: exec_failed:{}", ex.toString());
            }
        }
    }

    /** Play a sound to the player if it is a server player. */
    public static void playTo(Player player, SoundEvent sound) {
        if (player instanceof ServerPlayer serverPlayer) {
            SoundPlayback.playTo(serverPlayer, sound);
        }
    }

    /** Per event id trigger sound mapping. Ids not listed play nothing. */
    public static void playTriggerSounds(List<Player> targets, AstralEvent event) {
        // Only the path is matched; the namespace of the id is ignored.
        String path = event.id().getPath();
        switch (path) {
            case "problem_delivery" -> targets.forEach(p -> playTo(p, ModSounds.EVENT_POISONING.get()));
            case "gift_from_sky" -> targets.forEach(p -> playTo(p, ModSounds.EVENT_BONUS.get()));
            case "crowded_passage" -> targets.forEach(p -> playTo(p, ModSounds.EVENT_TRANSPORT.get()));
            case "world_collapse" -> targets.forEach(p -> playTo(p, ModSounds.EVENT_DAMAGE.get()));
            case "angel_descent" -> targets.forEach(p -> playTo(p, ModSounds.EVENT_HEAL.get()));
            case "learn_from_others" -> {
                // Everyone hears the heal tone; the target with the highest
                // health (the first one on ties) also hears the damage tone.
                Player highest = null;
                // With no targets nothing plays.
                for (Player p : targets) {
                    if (highest == null || p.getHealth() > highest.getHealth()) {
                        highest = p;
                    }
                }
                for (Player p : targets) {
                    playTo(p, ModSounds.EVENT_HEAL.get());
                }
                if (highest != null) {
                    playTo(highest, ModSounds.EVENT_DAMAGE.get());
                }
            }
            default -> {
            }
        }
    }
}
