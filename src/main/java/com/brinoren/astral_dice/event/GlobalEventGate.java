package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.network.ActionBarPayload;
import com.brinoren.starengine.component.GameplayConstants;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 서버 전역 단일 이벤트 슬롯. {@link #tryAcquire}로 슬롯을 잡으면 연출 시간과
 * {@code durationTicks}, 그리고 {@link #GAP_TICKS} 간격이 지날 때까지 다른
 * 이벤트를 시작할 수 없다.
 *
 * <p>차단 시 사용자에게 다음 오픈 시점을 안내하는 액션바 메시지는 플레이어별
 * 재전송 쿨다운을 두고 보낸다.
 */
@EventBusSubscriber(modid = "astral_dice")
public final class GlobalEventGate {

    private static final Logger LOGGER = LoggerFactory.getLogger(GlobalEventGate.class);

    /**
     * 이벤트 종료 후 다음 이벤트 개방까지의 고정 간격. 게이트는 이 간격까지 포함해
     * 잠근다.
     */
    public static final long GAP_TICKS = 20L;

    /**
     * 전역 차단 시 잔여 시간을 안내하는 액션바 메시지의 재전송 쿨다운 간격
     * (20 server tick = 1초).
     */
    private static final long NOTICE_INTERVAL_TICKS = 20L;

    /** 전역 이벤트 차단 안내 액션바 알림 (%1$s=남은 초). */
    public static final String NOTICE_KEY = "msg.astral_dice.event_global_cooldown";

    private static long eventEndsAtGameTime = 0L;

    /**
     * 다음 이벤트 개방 시각. 이벤트가 종료된 뒤 {@link #GAP_TICKS}만큼 떨어져 있지
     * 않으면 시작할 수 없다.
     */
    private static long gateUntilGameTime = 0L;

    /** 플레이어별 전역 차단 액션바 알림 마지막 전송 시각. */
    private static final Map<UUID, Long> LAST_NOTICE_AT = new HashMap<>();

    private GlobalEventGate() {}

    /**
     * 게임틱 기준으로 현재 개방 상태를 돌려준다. 슬롯을 잡지는 않는다.
     */
    public static synchronized boolean canStart(ServerPlayer player, long durationTicks) {
        // Same open test as tryAcquire but under a separate lock, so another caller can still take
        // the slot before this caller acquires.
        return isOpenAt(player.level().getGameTime());
    }

    /**
     * 실제 슬롯 소모. {@code durationTicks}는 호출 측이 결정한다. 차단 중이면
     * 잔여 시간을 안내하고 {@code false}를 돌려준다.
     */
    public static synchronized boolean tryAcquire(ServerPlayer player, long durationTicks) {
        ServerLevel level = player.level();
        long now = level.getGameTime();
        if (!isOpenAt(now)) {
            // The notice has its own cooldown, but every denial is logged.
            notifyBlocked(player, durationTicks);
            LOGGER.info("AP_EVENT_GATE: denied:player={}:remain={}:gate_until={}",
                player.getUUID(), gateUntilGameTime - now, gateUntilGameTime);
            return false;
        }
        // Negative durations become 0, so a slot is held at least 38 + GAP_TICKS ticks.
        long duration = Math.max(0L, durationTicks);
        // 38틱의 고정 연출 시간이 이벤트 길이 앞에 더해진다.
        eventEndsAtGameTime = now + 38L + duration;
        // With now 100 and duration 60, the event ends at 198 and the gate opens at 218.
        gateUntilGameTime = eventEndsAtGameTime + GAP_TICKS;
        LOGGER.info("AP_EVENT_GATE: acquired:duration={}:event_end={}:gate_until={}",
            duration, eventEndsAtGameTime, gateUntilGameTime);
        return true;
    }

    /** 현재 개방 시각 (서버 게임틱 기준). */
    public static synchronized long gateUntilGameTime() {
        return gateUntilGameTime;
    }

    /**
     * 서버 정지 시 호출. 다음 세션으로 슬롯이 누수되지 않게 게이트/쿨다운 상태를
     * 모두 비운다.
     */
    public static synchronized void reset() {
        // Any acquire leaves gateUntilGameTime at 58 or more, so this test detects an active or
        // past slot.
        boolean dirty = gateUntilGameTime != 0L || !LAST_NOTICE_AT.isEmpty();
        eventEndsAtGameTime = 0L;
        gateUntilGameTime = 0L;
        LAST_NOTICE_AT.clear();
        if (dirty) {
            LOGGER.info("AP_EVENT_GATE: reset");
        }
    }

    /**
     * 차단 시 잔여 시간을 액션바로 안내. 재전송 쿨다운을 적용. 초 단위까지 명시.
     */
    public static synchronized void notifyBlocked(ServerPlayer player, long durationTicks) {
        long now = player.level().getGameTime();
        UUID id = player.getUUID();
        Long last = LAST_NOTICE_AT.get(id);
        // If the last notice went out at 500, the next can go out at 520 at the earliest.
        if (last != null && now - last < NOTICE_INTERVAL_TICKS) {
            return;
        }
        LAST_NOTICE_AT.put(id, now);
        // Converts ticks at 20 per second and clamps at zero, so 30 ticks shows as 1.5.
        // Locale.ROOT keeps '.' as the decimal mark.
        double remainSeconds = Math.max(0L, gateUntilGameTime - now) / 20.0;
        Component notice = Component.translatable(
            NOTICE_KEY, String.format(Locale.ROOT, "%.1f", remainSeconds));
        PacketDistributor.sendToPlayer(player, new ActionBarPayload(notice, GameplayConstants.ACTIONBAR_DURATION_TICKS));
    }

    private static boolean isOpenAt(long now) {
        // Inclusive, so the gate opens exactly at gateUntilGameTime.
        return now >= gateUntilGameTime;
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The state is static and outlives the server instance, so without this a later server in
        // the same process would compare its game time against old values.
        reset();
    }
}
