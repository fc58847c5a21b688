/*
 * Maps an action and its target selection type to one of six fixed prompt category strings; it
 * only reports the category and blocks nothing. Per-action overrides registered through
 * registerActionCategory take priority over the built-in type defaults, and anything unmatched
 * falls back to ANY.
 */
package com.brinoren.astral_dice.target;

import com.brinoren.starengine.api.target.TargetType;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 目标体选取类型 → 兼容性提示类目映射。
 *
 * 默认按目标类型 {@link #DEFAULT_BY_TYPE 给出}类目;个别动作可按语义覆盖
 * ({@link #registerActionCategory})。本类只给出提示类目,不拦截任何操作。
 */
public final class TargetPromptCategories {

    private static final Logger LOGGER = LoggerFactory.getLogger(TargetPromptCategories.class);

    public static final String HOSTILE = "hostile";
    public static final String FRIENDLY = "friendly";
    public static final String NEUTRAL = "neutral";
    public static final String ANY = "any";
    public static final String PLAYER = "player";
    /** 女仆类目。 */
    public static final String MAID = "maid";

    // 白名单：登记的类目必须在此。
    private static final Set<String> ALLOWED = Set.of(HOSTILE, FRIENDLY, NEUTRAL, ANY, PLAYER, MAID);

    /** 动作 → 类目覆盖(未登记的动作落 {@link #DEFAULT_BY_TYPE})。 */
    private static final Map<String, String> BY_ACTION = new ConcurrentHashMap<>();

    /** 目标类型 → 类目(默认映射)。 */
    private static final Map<TargetType, String> DEFAULT_BY_TYPE = Map.of(
            TargetType.PLAYER, PLAYER,
            TargetType.ENEMY, HOSTILE,
            TargetType.ENEMY_OR_RIVAL, HOSTILE,
            TargetType.LIVING, ANY,
            TargetType.CREATURE, NEUTRAL,
            TargetType.CREATURE_OR_RIVAL, NEUTRAL,
            TargetType.NON_HOSTILE, FRIENDLY
    );

    private TargetPromptCategories() {}

    /**
     * 登记某动作的语义类目（覆盖默认类目）。actionId 须非空白、category 须在白名单内，否则拒绝并告警。
     */
    public static void registerActionCategory(String actionId, String category) {
        // All checks run before anything is stored, so a rejected pair leaves any earlier override
        // for that action unchanged. The category must match a whitelist entry exactly, including
        // case.
        if (actionId == null || actionId.isBlank() || category == null || !ALLOWED.contains(category)) {
            LOGGER.warn("AP_TARGET_CATEGORY_REJECT action={} category={}", actionId, category);
            return;
        }
        // A later valid registration for the same action replaces the earlier category.
        BY_ACTION.put(actionId, category);
        LOGGER.info("AP_TARGET_CATEGORY: action={} category={}", actionId, category);
    }

    /**
     * 取某动作给定目标类型的兼容性类目：优先登记的语义覆盖，否则按目标类型默认；均无 → ANY。
     */
    public static String categoryFor(String actionId, TargetType type) {
        // The null guard is needed because ConcurrentHashMap rejects null keys; a null action goes
        // straight to the type default.
        String byAction = actionId == null ? null : BY_ACTION.get(actionId);
        if (byAction != null) {
            return byAction;
        }
        // Example: with no override, TargetType.CREATURE_OR_RIVAL gives NEUTRAL, while a type
        // absent from the default map gives ANY.
        return DEFAULT_BY_TYPE.getOrDefault(type, ANY);
    }
}
