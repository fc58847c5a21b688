/*
 * Holds the astral_dice event identifiers as constants, all built through id, which fixes the
 * namespace. AstralEventRegistry registers one event per constant. For public events it derives
 * the name key and icon from the constant; the investigation stage event is registered with its
 * own literal name key.
 */
package com.brinoren.astral_dice.event;

import net.minecraft.resources.Identifier;

/**
 * Astral Event 事件 id（{@code astral_dice:} 命名空间）。
 */
public final class AstralEventIds {

    public static final String NAMESPACE = "astral_dice";

    private AstralEventIds() {}

    /**
     * The namespace is fixed here; an invalid path makes Identifier.fromNamespaceAndPath throw.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(NAMESPACE, path);
    }

    // ── 公共池 ──
    /** 红热预警。 */
    public static final Identifier RED_HEAT_WARNING = id("red_heat_warning");
    /** 迅步。 */
    public static final Identifier SWIFT_STRIDE = id("swift_stride");
    /** 风暴迫近。 */
    public static final Identifier STORM_APPROACHING = id("storm_approaching");
    /** 向他人学习：空槽，无效果。 */
    public static final Identifier LEARN_FROM_OTHERS = id("learn_from_others");
    /** 购物盛宴。 */
    public static final Identifier SHOP_BONANZA = id("shop_bonanza");
    /** 手谱抹杀。 */
    public static final Identifier HAND_ERASURE = id("hand_erasure");
    /** 世界崩坏。 */
    public static final Identifier WORLD_COLLAPSE = id("world_collapse");
    /** 天降奇物。 */
    public static final Identifier GIFT_FROM_SKY = id("gift_from_sky");
    /** 天使来访。 */
    public static final Identifier ANGEL_DESCENT = id("angel_descent");
    /** 麻烦送上门。 */
    public static final Identifier PROBLEM_DELIVERY = id("problem_delivery");
    /** 险路拥挤。 */
    public static final Identifier CROWDED_PASSAGE = id("crowded_passage");
    /** 战斗狂热。 */
    public static final Identifier BATTLE_FRENZY = id("battle_frenzy");

    // ── 调查线 ──
    public static final Identifier INVESTIGATION_STAGE = id("investigation_stage");
}
