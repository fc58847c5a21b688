/*
 * Declares per-player attached data keys for several sign abilities, each built with a codec, a
 * default value and optional sync(), copyOnDeath() or inMemory() flags, and wraps each key in
 * static getters and setters. Many setters clamp numbers or turn null into an empty value before
 * storing; the rest store values unchanged. The Dorothy partner set is kept as one comma-joined
 * string of UUIDs that tryTriggerDorothyPartner parses and rewrites. ensureRegistered appends the
 * locally synced keys, once, into the shared list from ModAttachments.syncedKeys().
 */
package com.brinoren.astral_dice.component;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.class_1657;

/**
 * 基石能力使用的附加数据键，集中存放以便通用组件/逻辑引用。
 */
public final class SignAttachments {
    /**
     * Static holder only; the private constructor prevents instances.
     */
    private SignAttachments() {
    }

    // 主动技能：冷却时间基数
    public static final AttachedDataKey<Long> SIGN_ACTIVE_MAX_COOLDOWN_BASE =
            AttachedDataKey.builder("sign_active_max_cooldown_base", Codec.LONG, () -> 0L).build();

    /**
     * The key is built with a default of 0L, which is what a player who never had it set starts
     * from.
     */
    public static long getSignActiveMaxCooldownBase(class_1657 player) {
        return SIGN_ACTIVE_MAX_COOLDOWN_BASE.get(player);
    }

    /**
     * Stored as given, with no clamping, so negative bases pass through.
     */
    public static void setSignActiveMaxCooldownBase(class_1657 player, long value) {
        SIGN_ACTIVE_MAX_COOLDOWN_BASE.set(player, value);
    }

    // 爱娜：被动加成层数
    public static final AttachedDataKey<Integer> ALANA_PASSIVE_BONUS =
            AttachedDataKey.builder("alana_passive_bonus", Codec.INT, () -> 0).sync().build();

    public static int getAlanaPassiveBonus(class_1657 player) {
        return ALANA_PASSIVE_BONUS.get(player);
    }

    /**
     * Negative input is clamped to 0, e.g. -3 is stored as 0.
     */
    public static void setAlanaPassiveBonus(class_1657 player, int value) {
        ALANA_PASSIVE_BONUS.set(player, Math.max(0, value));
    }

    // 绚乱（Kangel）：扇子数量 + 当前目标
    public static final AttachedDataKey<Integer> KANGEL_FAN_COUNT = AttachedDataKey.builder("kangel_fan_count", Codec.INT, () -> 0).sync().copyOnDeath().build();
    /**
     * Built with copyOnDeath() but without sync(), unlike the fan count declared with it.
     */
    public static final AttachedDataKey<String> KANGEL_FAN_TARGETS = AttachedDataKey.builder("kangel_fan_targets", Codec.STRING, () -> "").copyOnDeath().build();

    public static int getKangelFanCount(class_1657 player) {
        return KANGEL_FAN_COUNT.get(player);
    }

    /**
     * Clamped at 0, so decrementing below zero stores 0.
     */
    public static void setKangelFanCount(class_1657 player, int value) {
        KANGEL_FAN_COUNT.set(player, Math.max(0, value));
    }

    public static String getKangelFanTargets(class_1657 player) {
        return KANGEL_FAN_TARGETS.get(player);
    }

    /**
     * Null is stored as "", so this setter never writes null.
     */
    public static void setKangelFanTargets(class_1657 player, String value) {
        KANGEL_FAN_TARGETS.set(player, value == null ? "" : value);
    }

    // Ame：爱意层数 + 上限 + 获取冷却结束时间
    public static final AttachedDataKey<Integer> AME_LOVE_LAYERS = AttachedDataKey.builder("ame_love_layers", Codec.INT, () -> 0).sync().copyOnDeath().build();
    /**
     * The cap defaults to 4 and, like the layer count, is synced and copied on death; the gain
     * cooldown end below has neither flag.
     */
    public static final AttachedDataKey<Integer> AME_LOVE_CAP = AttachedDataKey.builder("ame_love_cap", Codec.INT, () -> 4).sync().copyOnDeath().build();
    public static final AttachedDataKey<Long> AME_LOVE_GAIN_CD_END = AttachedDataKey.builder("ame_love_gain_cd_end", Codec.LONG, () -> 0L).build();

    public static int getAmeLoveLayers(class_1657 player) {
        return AME_LOVE_LAYERS.get(player);
    }

    public static void setAmeLoveLayers(class_1657 player, int value) {
        AME_LOVE_LAYERS.set(player, Math.max(0, value));
    }

    public static int getAmeLoveCap(class_1657 player) {
        return AME_LOVE_CAP.get(player);
    }

    /**
     * The lower bound is 1, not 0: an input of 0 or -2 is stored as 1.
     */
    public static void setAmeLoveCap(class_1657 player, int value) {
        AME_LOVE_CAP.set(player, Math.max(1, value));
    }

    public static long getAmeLoveGainCdEnd(class_1657 player) {
        return AME_LOVE_GAIN_CD_END.get(player);
    }

    /**
     * Negative end times are stored as 0.
     */
    public static void setAmeLoveGainCdEnd(class_1657 player, long value) {
        AME_LOVE_GAIN_CD_END.set(player, Math.max(0, value));
    }

    // Jill：待选目标/激活目标/到期时间
    public static final AttachedDataKey<String> JILL_PENDING_TARGET = AttachedDataKey.builder("jill_pending_target", Codec.STRING, () -> "").build();
    /**
     * The Jill keys use none of the sync, copy-on-death or in-memory flags.
     */
    public static final AttachedDataKey<String> JILL_BUFF_TARGET = AttachedDataKey.builder("jill_buff_target", Codec.STRING, () -> "").build();
    public static final AttachedDataKey<Long> JILL_BUFF_END = AttachedDataKey.builder("jill_buff_end", Codec.LONG, () -> 0L).build();

    public static String getJillPendingTarget(class_1657 player) {
        return JILL_PENDING_TARGET.get(player);
    }

    /**
     * Null is normalised to "".
     */
    public static void setJillPendingTarget(class_1657 player, String value) {
        JILL_PENDING_TARGET.set(player, value == null ? "" : value);
    }

    public static String getJillBuffTarget(class_1657 player) {
        return JILL_BUFF_TARGET.get(player);
    }

    public static void setJillBuffTarget(class_1657 player, String value) {
        JILL_BUFF_TARGET.set(player, value == null ? "" : value);
    }

    public static long getJillBuffEnd(class_1657 player) {
        return JILL_BUFF_END.get(player);
    }

    /**
     * Stored unchanged; no clamping.
     */
    public static void setJillBuffEnd(class_1657 player, long value) {
        JILL_BUFF_END.set(player, value);
    }

    // Dorothy：机会结束时间 / 已触发的合作者 / 攻击力加成 / 治疗冷却结束时间
    public static final AttachedDataKey<Long> DOROTHY_WINDOW_END = AttachedDataKey.builder("dorothy_window_end", Codec.LONG, () -> 0L).sync().build();
    /**
     * Holds the partner UUIDs already triggered, as comma-separated strings; read and rewritten
     * only by tryTriggerDorothyPartner and clearDorothyPartners.
     */
    public static final AttachedDataKey<String> DOROTHY_PARTNERS_ONCE = AttachedDataKey.builder("dorothy_partners_once", Codec.STRING, () -> "").build();
    public static final AttachedDataKey<Integer> DOROTHY_ATTACK_BONUS = AttachedDataKey.builder("dorothy_attack_bonus", Codec.INT, () -> 0).sync().build();
    public static final AttachedDataKey<Long> DOROTHY_HEAL_COOLDOWN_END = AttachedDataKey.builder("dorothy_heal_cooldown_end", Codec.LONG, () -> 0L).build();

    public static long getDorothyWindowEnd(class_1657 player) {
        return DOROTHY_WINDOW_END.get(player);
    }

    public static void setDorothyWindowEnd(class_1657 player, long value) {
        DOROTHY_WINDOW_END.set(player, value);
    }

    public static int getDorothyAttackBonus(class_1657 player) {
        return DOROTHY_ATTACK_BONUS.get(player);
    }

    public static void setDorothyAttackBonus(class_1657 player, int value) {
        DOROTHY_ATTACK_BONUS.set(player, Math.max(0, value));
    }

    /**
     * Adds the delta, then the setter clamps: bonus 2 with delta -5 gives -3, stored as 0.
     */
    public static void addDorothyAttackBonus(class_1657 player, int delta) {
        setDorothyAttackBonus(player, getDorothyAttackBonus(player) + delta);
    }

    public static long getDorothyHealCooldownEnd(class_1657 player) {
        return DOROTHY_HEAL_COOLDOWN_END.get(player);
    }

    public static void setDorothyHealCooldownEnd(class_1657 player, long value) {
        DOROTHY_HEAL_COOLDOWN_END.set(player, value);
    }

    /**
     * Resets the once-set, so every partner can trigger again.
     */
    public static void clearDorothyPartners(class_1657 player) {
        DOROTHY_PARTNERS_ONCE.set(player, "");
    }

    /**
     * Returns true and records the UUID only on its first trigger since the last clear. With "a,b"
     * stored, partner c yields "a,b,c" and true; partner a yields false and leaves the string
     * unchanged.
     */
    public static boolean tryTriggerDorothyPartner(class_1657 player, java.util.UUID other) {
        String key = other.toString();
        String onceRaw = DOROTHY_PARTNERS_ONCE.get(player);
        java.util.Set<String> once = new java.util.LinkedHashSet<>();
        // Null or empty storage gives an empty set; empty pieces such as those from ",," are
        // dropped.
        if (onceRaw != null && !onceRaw.isEmpty()) {
            for (String part : onceRaw.split(",")) {
                if (!part.isEmpty()) {
                    once.add(part);
                }
            }
        }
        // Returns early without writing anything.
        if (once.contains(key)) {
            return false;
        }
        once.add(key);
        // Rebuilds the string in LinkedHashSet insertion order, so earlier partners stay first.
        StringBuilder onceSb = new StringBuilder();
        for (String p : once) {
            if (onceSb.length() > 0) {
                onceSb.append(',');
            }
            onceSb.append(p);
        }
        DOROTHY_PARTNERS_ONCE.set(player, onceSb.toString());
        return true;
    }

    // 深度求索：移动积累与 Buff 到期时间（运行时键，不持久化、不同步）
    public static final AttachedDataKey<java.util.List<Double>> DEEPSEEK_LAST_POS =
            AttachedDataKey.builder("deepseek_last_pos", Codec.DOUBLE.listOf(), java.util.List::of).inMemory().build();
    /**
     * In-memory like the other deepseek runtime keys, with a default of 0.
     */
    public static final AttachedDataKey<Integer> DEEPSEEK_MOVE_TICKS =
            AttachedDataKey.builder("deepseek_move_ticks", Codec.INT, () -> 0).inMemory().build();
    public static final AttachedDataKey<Long> DEEPSEEK_BUFF_END =
            AttachedDataKey.builder("deepseek_buff_end", Codec.LONG, () -> 0L).inMemory().build();
    // 上次处理的 tick
    public static final AttachedDataKey<Long> DEEPSEEK_LAST_TICK =
            AttachedDataKey.builder("deepseek_last_tick", Codec.LONG, () -> 0L).inMemory().build();
    // 静止起始 tick
    public static final AttachedDataKey<Long> DEEPSEEK_IDLE_SINCE =
            AttachedDataKey.builder("deepseek_idle_since", Codec.LONG, () -> 0L).build();

    /**
     * The default supplier is List::of, an empty list.
     */
    public static java.util.List<Double> getDeepseekLastPos(class_1657 player) {
        return DEEPSEEK_LAST_POS.get(player);
    }

    public static void setDeepseekLastPos(class_1657 player, java.util.List<Double> value) {
        // Null is replaced by an empty list.
        DEEPSEEK_LAST_POS.set(player, value == null ? java.util.List.of() : value);
    }

    public static int getDeepseekMoveTicks(class_1657 player) {
        return DEEPSEEK_MOVE_TICKS.get(player);
    }

    public static void setDeepseekMoveTicks(class_1657 player, int value) {
        // Negative counts are clamped to 0.
        DEEPSEEK_MOVE_TICKS.set(player, Math.max(0, value));
    }

    public static long getDeepseekBuffEnd(class_1657 player) {
        return DEEPSEEK_BUFF_END.get(player);
    }

    public static void setDeepseekBuffEnd(class_1657 player, long value) {
        DEEPSEEK_BUFF_END.set(player, value);
    }

    public static long getDeepseekLastTick(class_1657 player) {
        return DEEPSEEK_LAST_TICK.get(player);
    }

    public static void setDeepseekLastTick(class_1657 player, long value) {
        DEEPSEEK_LAST_TICK.set(player, value);
    }

    /**
     * The idle-since key is built without inMemory(), unlike the last-position, move-tick,
     * buff-end and last-tick keys.
     */
    public static long getDeepseekIdleSince(class_1657 player) {
        return DEEPSEEK_IDLE_SINCE.get(player);
    }

    public static void setDeepseekIdleSince(class_1657 player, long value) {
        DEEPSEEK_IDLE_SINCE.set(player, value);
    }

    // 伶伶：是否已授予，随持有者死亡复制。
    public static final AttachedDataKey<Boolean> LINGLING_GRANTED =
            AttachedDataKey.builder("lingling_granted", Codec.BOOL, () -> false).copyOnDeath().build();

    /**
     * The key is copyOnDeath() and defaults to false.
     */
    public static boolean isLinglingGranted(class_1657 player) {
        return LINGLING_GRANTED.get(player);
    }

    public static void setLinglingGranted(class_1657 player, boolean value) {
        LINGLING_GRANTED.set(player, value);
    }


    // 需要自动同步的键，由 ensureRegistered 加入共享同步列表
    private static final List<AttachedDataKey<?>> SYNCED = List.of(
            SignAttachments.ALANA_PASSIVE_BONUS,
            SignAttachments.KANGEL_FAN_COUNT,
            SignAttachments.AME_LOVE_LAYERS,
            SignAttachments.AME_LOVE_CAP,
            SignAttachments.DOROTHY_WINDOW_END,
            SignAttachments.DOROTHY_ATTACK_BONUS
    );

    /**
     * Set by the first ensureRegistered call; later calls see it and return at once.
     */
    private static boolean registered;

    /**
     * Collects the names of keys already in the shared list, then appends each SYNCED key whose
     * name is new, in declaration order. Duplicates are detected by name, not by identity. The
     * shared list must accept add().
     */
    public static void ensureRegistered() {
        if (registered) return;
        // The flag is set before any work, so a failure partway through is not retried by a later
        // call.
        registered = true;
        List<AttachedDataKey<?>> shared = ModAttachments.syncedKeys();
        java.util.Set<String> existing = new java.util.HashSet<>();
        for (AttachedDataKey<?> key : shared) {
            existing.add(key.name());
        }
        for (AttachedDataKey<?> key : SYNCED) {
            if (existing.add(key.name())) {
                shared.add(key);
            }
        }
    }
}
