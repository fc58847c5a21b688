/*
 * Keeps every astral event in an insertion-ordered map and list, filled once by the static
 * initializer, and serves lookups, pool views and random draws from them. register rejects
 * duplicate ids. Every read method calls ensureInit first, which on its first call validates each
 * event's name key, icon and triggers and logs the counts. Pool views filter the ordered list by
 * public-pool membership and, for secret-only events, by whether InvestigationArbitration lets the
 * triggerer dispatch them. The twelve public events share radius 64 and four triggers; the
 * investigation stage event adds INVESTIGATION_KILL.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.starengine.api.astral.event.AstralEvent;
import com.brinoren.starengine.api.astral.event.AstralEventEffect;
import com.brinoren.starengine.api.astral.event.AstralEventPolarity;
import com.brinoren.starengine.api.astral.event.AstralEventTrigger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 事件注册表：{@link #all} 为单一数据源，公共池为过滤视图。
 *
 * <p>本类通过 {@link #register} 暴露注册 API；
 * 校验在 {@link #ensureInit()} 内执行，失败时抛错。
 */
public final class AstralEventRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger(AstralEventRegistry.class);

    /**
     * BY_ID enforces unique ids, while ORDER keeps registration order for all() and the pools. The
     * two must change together, as register does.
     */
    private static final Map<Identifier, AstralEvent> BY_ID = new LinkedHashMap<>();
    private static final List<AstralEvent> ORDER = new ArrayList<>();

    /**
     * Set before validate runs, so if validation throws, later calls return early without
     * validating again.
     */
    private static boolean initialized;

    static {
        // Events are registered when the class loads, before any read method can run.
        registerAll();
    }

    private AstralEventRegistry() {}

    /** 注册事件；id 重复时抛错。 */
    public static void register(AstralEvent event) {
        // putIfAbsent keeps the first event, and ORDER is appended only for a new id, so a
        // duplicate leaves both collections unchanged before the throw.
        AstralEvent prev = BY_ID.putIfAbsent(event.id(), event);
        if (prev != null) {
            throw new IllegalStateException("[Astral Dice] 事件 id 重复注册: " + event.id());
        }
        ORDER.add(event);
    }

    public static Optional<AstralEvent> get(Identifier id) {
        ensureInit();
        // An unknown id yields an empty Optional rather than null.
        return Optional.ofNullable(BY_ID.get(id));
    }

    public static Collection<AstralEvent> all() {
        ensureInit();
        // Callers get a copy, so they cannot modify ORDER through it.
        return List.copyOf(ORDER);
    }

    public static List<AstralEvent> publicPool() {
        ensureInit();
        return ORDER.stream().filter(AstralEvent::inPublicPool).toList();
    }

    /** 公共池按触发者过滤秘匿调查线事件。 */
    public static List<AstralEvent> publicPool(Player triggerer) {
        ensureInit();
        return ORDER.stream()
                .filter(AstralEvent::inPublicPool)
                .filter(e -> !e.secretOnly() || InvestigationArbitration.canDispatchSecretOnly(triggerer))
                .toList();
    }

    /** 公共池按触发源过滤。 */
    public static List<AstralEvent> publicPool(Player triggerer, AstralEventTrigger source) {
        ensureInit();
        return ORDER.stream()
                .filter(AstralEvent::inPublicPool)
                .filter(e -> dispatchableFor(triggerer, e, source))
                .toList();
    }

    public static boolean dispatchableFor(
            Player triggerer, AstralEvent event, AstralEventTrigger source) {
        // Unlike the one-argument filter, this also requires the event to allow the given source.
        return event.allows(source)
                && (!event.secretOnly() || InvestigationArbitration.canDispatchSecretOnly(triggerer));
    }

    /**
     * Draws uniformly from the triggerer's pool but ignores the trigger source, so trigger may
     * still reject the drawn event for a source it does not allow. For example, with 12 events in
     * the pool, nextInt(12) picks index 0 to 11 in registration order.
     */
    public static Optional<AstralEvent> drawRandom(RandomSource random, Player triggerer) {
        List<AstralEvent> pool = publicPool(triggerer);
        if (pool.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(pool.get(random.nextInt(pool.size())));
    }

    /** 触发懒初始化 + 不变量校验（可重复调用）。 */
    public static synchronized void ensureInit() {
        if (initialized) {
            return;
        }
        initialized = true;
        validate();
        // publicPool calls ensureInit again, which returns immediately because initialized is
        // already true, so validation does not recurse.
        LOGGER.info("AP_EVENT_REG: count={}:pool={}", ORDER.size(), publicPool().size());
    }

    private static void validate() {
        // A missing icon only logs a warning, unless the system property
        // astral_dice.strictEventRegistry is true, in which case it throws.
        boolean strict = Boolean.getBoolean("astral_dice.strictEventRegistry");
        for (AstralEvent e : ORDER) {
            if (e.nameKey() == null || e.nameKey().isBlank()) {
                throw new IllegalStateException("[Astral Dice] 事件缺少 nameKey: " + e.id());
            }
            if (e.icon() == null) {
                throw new IllegalStateException("[Astral Dice] 事件缺少 icon: " + e.id());
            }
            if (e.triggers().isEmpty()) {
                throw new IllegalStateException("[Astral Dice] 事件未声明任何触发器: " + e.id());
            }
            // Maps the icon id to a classpath texture; for example, astral_dice:swift_stride is
            // checked at /assets/astral_dice/textures/gui/event/swift_stride.png.
            String path = "/assets/" + e.icon().getNamespace()
                    + "/textures/gui/event/" + e.icon().getPath() + ".png";
            if (AstralEventRegistry.class.getResource(path) == null) {
                String msg = "[Astral Dice] 事件图标缺失: " + e.id() + " -> " + path;
                if (strict) {
                    throw new IllegalStateException(msg);
                }
                LOGGER.warn("AP_EVENT_ICON_MISSING: {}", e.id());
                LOGGER.warn(msg);
            }
        }
    }

    private static void registerAll() {
        // All thirteen events share this radius. The durations below are in ticks, so 3600 is
        // three minutes at 20 ticks per second.
        double radius = 64.0;
        publicEvent(AstralEventIds.RED_HEAT_WARNING, AstralEventPolarity.POSITIVE, radius, 3600,
                EventEffects::redHeatWarning);
        publicEvent(AstralEventIds.SWIFT_STRIDE, AstralEventPolarity.POSITIVE, radius, 2400,
                EventEffects::swiftStride);
        publicEvent(AstralEventIds.STORM_APPROACHING, AstralEventPolarity.NEGATIVE, radius, 2400,
                EventEffects::stormApproaching);
        publicEvent(AstralEventIds.LEARN_FROM_OTHERS, AstralEventPolarity.NEUTRAL, radius, 0,
                AstralEventEffect.NOOP);
        publicEvent(AstralEventIds.SHOP_BONANZA, AstralEventPolarity.POSITIVE, radius, 6000,
                EventEffects::shopBonanza);
        publicEvent(AstralEventIds.HAND_ERASURE, AstralEventPolarity.NEGATIVE, radius, 0,
                EventEffects::handErasure);
        publicEvent(AstralEventIds.WORLD_COLLAPSE, AstralEventPolarity.NEGATIVE, radius, 0,
                EventEffects::worldCollapse);
        publicEvent(AstralEventIds.GIFT_FROM_SKY, AstralEventPolarity.POSITIVE, radius, 0,
                EventEffects::giftFromSky);
        publicEvent(AstralEventIds.ANGEL_DESCENT, AstralEventPolarity.POSITIVE, radius, 0,
                EventEffects::angelDescent);
        publicEvent(AstralEventIds.PROBLEM_DELIVERY, AstralEventPolarity.NEGATIVE, radius, 300,
                EventEffects::problemDelivery);
        publicEvent(AstralEventIds.CROWDED_PASSAGE, AstralEventPolarity.NEUTRAL, radius, 0,
                EventEffects::crowdedPassage);
        publicEvent(AstralEventIds.BATTLE_FRENZY, AstralEventPolarity.POSITIVE, radius, 0,
                EventEffects::battleFrenzy);

        // Built directly instead of through publicEvent so that it can carry a different first
        // boolean flag, the extra INVESTIGATION_KILL trigger and a literal name key.
        register(new AstralEvent(
                AstralEventIds.INVESTIGATION_STAGE,
                "event.astral_dice.investigation_stage.name",
                AstralEventIds.id("investigation_stage"),
                AstralEventPolarity.POSITIVE,
                true,
                true,
                Set.of(AstralEventTrigger.INVESTIGATION_KILL, AstralEventTrigger.ITEM_USE,
                        AstralEventTrigger.BLOCK_USE, AstralEventTrigger.CUSTOM,
                        AstralEventTrigger.ACTIVE_SKILL),
                radius,
                AstralEventEffect.NOOP,
                1200));
    }

    private static void publicEvent(
            Identifier id,
            AstralEventPolarity polarity,
            double radius,
            int defaultDurationTicks,
            AstralEventEffect effect) {
        // The name key follows event.<namespace>.<path>.name and the id doubles as the icon id, so
        // each public event needs both a matching translation and a matching texture.
        register(new AstralEvent(
                id,
                "event." + id.getNamespace() + "." + id.getPath() + ".name",
                id,
                polarity,
                false,
                true,
                Set.of(
                        AstralEventTrigger.ITEM_USE,
                        AstralEventTrigger.BLOCK_USE,
                        AstralEventTrigger.CUSTOM,
                        AstralEventTrigger.ACTIVE_SKILL),
                radius,
                effect,
                defaultDurationTicks));
    }
}
