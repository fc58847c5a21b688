package com.brinoren.astral_dice.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 이벤트가 적용됐을 때 만료 시각을 기록하는 단순 인메모리 스토어.
 * 세이브/직렬화하지 않는다. {@code (player, eventId)} 쌍 하나에 만료 tick 하나와
 * 선택적인 만료 콜백 하나를 저장한다.
 */
public final class EventTimerStore {
    /**
     * Hooks and end times live only in these static maps, so they are gone after a restart and no
     * revert runs for them.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(EventTimerStore.class);

    /** 플레이어 → 이벤트 → 만료 game time(tick). */
    private static final Map<UUID, Map<Identifier, Long>> EXPIRY = new HashMap<>();

    /** 플레이어 → 이벤트 → 만료 시 효과 원상복구 콜백. 콜백이 없는 이벤트도 있다. */
    private static final Map<UUID, Map<Identifier, Consumer<Player>>> ON_EXPIRE = new HashMap<>();

    private EventTimerStore() {}

    /**
     * 타이머를 시작한다. 만료 시각을 돌려준다. 이미 진행 중이던 타이머가 있으면
     * 누적하지 않고 이번 {@code ticks}로 통째로 덮어쓴다.
     */
    public static long start(Player player, Identifier eventId, int ticks) {
        return start(player, eventId, ticks, null);
    }

    /**
     * 만료 콜백이 있는 버전. 콜백은 타이머가 만료를 감지하는 시점
     * ({@link #remaining})에 단 한 번 호출된다.
     */
    public static long start(Player player, Identifier eventId, int ticks, Consumer<Player> onExpire) {
        // The old hook is taken out of the map before it runs, so a hook that throws is still
        // never run a second time at expiry.
        Map<Identifier, Consumer<Player>> hooks = ON_EXPIRE.get(player.getUUID());
        if (hooks != null) {
            Consumer<Player> old = hooks.remove(eventId);
            if (hooks.isEmpty()) {
                ON_EXPIRE.remove(player.getUUID());
            }
            // 덮어쓰려는 이전 적용의 콜백을 먼저 호출해 원상복구한다.
            if (old != null) {
                try {
                    old.accept(player);
                } catch (Exception ex) {
                    LOGGER.warn("AP_EVENT_TIMER: revert_failed:{}:{}", eventId, ex.toString());
                }
            }
        }
        // With a null onExpire the pair keeps no hook, so restarting without a callback reverts
        // the old effect and leaves nothing to revert later.
        if (onExpire != null) {
            ON_EXPIRE.computeIfAbsent(player.getUUID(), k -> new HashMap<>()).put(eventId, onExpire);
        }

        // Zero or negative ticks become 1 so the timer outlives the current tick: game time 1000
        // with ticks 0 gives end 1001. The log still shows the raw ticks.
        long end = player.level().getGameTime() + Math.max(1, ticks);
        EXPIRY.computeIfAbsent(player.getUUID(), k -> new HashMap<>()).put(eventId, end);
        LOGGER.info("AP_EVENT_TIMER: start:{}:ticks={}:end={}", eventId, ticks, end);
        return end;
    }

    /**
     * 남은 tick을 돌려준다. 이미 만료된 항목을 발견하면 그 자리에서 항목을 지우고
     * 만료 콜백을 단 한 번 호출한다(지연 만료). 즉 이 메서드를 호출하지 않은 동안
     * 발동된 효과라도, 만료 뒤 처음 조회되는 순간 원상복구된다.
     */
    public static long remaining(Player player, Identifier eventId) {
        Map<Identifier, Long> perPlayer = EXPIRY.get(player.getUUID());
        if (perPlayer == null) {
            return 0L;
        }
        Long end = perPlayer.get(eventId);
        if (end == null) {
            return 0L;
        }
        // An end equal to now counts as expired: end 1001 at time 1001 gives left 0.
        long left = end - player.level().getGameTime();
        if (left <= 0L) {
            // The entry is removed before the hook runs, so a hook that queries this pair again
            // sees 0 and does not fire twice.
            perPlayer.remove(eventId);
            if (perPlayer.isEmpty()) {
                EXPIRY.remove(player.getUUID());
            }
            Map<Identifier, Consumer<Player>> hooks = ON_EXPIRE.get(player.getUUID());
            if (hooks != null) {
                Consumer<Player> hook = hooks.remove(eventId);
                if (hooks.isEmpty()) {
                    ON_EXPIRE.remove(player.getUUID());
                }
                if (hook != null) {
                    try {
                        // A failing hook is only logged; its entry is already gone, so it is never
                        // retried.
                        hook.accept(player);
                    } catch (Exception ex) {
                        LOGGER.warn("AP_EVENT_TIMER: expire_hook_failed:{}:{}", eventId, ex.toString());
                    }
                }
            }
            LOGGER.info("AP_EVENT_TIMER: expired:{}", eventId);
            return 0L;
        }
        return left;
    }

    /**
     * 플레이어에게 기록된 타이머의 이벤트 id 집합(복사본). 만료 여부는 검사하지
     * 않으므로 아직 조회되지 않은 만료 항목도 포함될 수 있다.
     */
    public static Set<Identifier> activeEventIds(Player player) {
        Map<Identifier, Long> perPlayer = EXPIRY.get(player.getUUID());
        // The copy lets callers iterate while remaining() removes entries.
        return perPlayer == null ? Set.of() : Set.copyOf(perPlayer.keySet());
    }

    /** 존재하면서 아직 만료되지 않은 타이머인지. 조회 부수효과가 있다. */
    public static boolean isActive(Player player, Identifier eventId) {
        // Can run the expiry hook as a side effect.
        return remaining(player, eventId) > 0L;
    }

    /** 만료 콜백을 실행하지 않고 타이머와 콜백을 함께 지운다. */
    public static void clear(Player player, Identifier eventId) {
        Map<Identifier, Consumer<Player>> hooks = ON_EXPIRE.get(player.getUUID());
        if (hooks != null) {
            hooks.remove(eventId);
            if (hooks.isEmpty()) {
                ON_EXPIRE.remove(player.getUUID());
            }
        }
        Map<Identifier, Long> perPlayer = EXPIRY.get(player.getUUID());
        if (perPlayer == null) {
            return;
        }
        perPlayer.remove(eventId);
        if (perPlayer.isEmpty()) {
            EXPIRY.remove(player.getUUID());
        }
    }

    /** 전체(플레이어 합산) 기록된 이벤트 종류 수. */
    public static int activeCount() {
        // The set merges ids across players, so one event running for two players counts once.
        Set<Identifier> all = new HashSet<>();
        for (Map<Identifier, Long> perPlayer : EXPIRY.values()) {
            all.addAll(perPlayer.keySet());
        }
        return all.size();
    }
}
