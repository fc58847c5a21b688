/*
 * Declares the mod's attachment registry and every value stored on players or other living
 * entities, most with a typed getter and setter. Most values go through AttachedDataKey, whose
 * flags decide whether a value is saved, copied to the respawned player and sent to clients. Three
 * types are registered on ATTACHMENT_TYPES directly; of these, the timer map is neither saved nor
 * synced, and each holder gets its own fresh HashMap. Getters return the holder's value, or the
 * key's default when nothing has been set. Many setters normalise input on the way in, clamping
 * counters or turning null strings into "", but each setter decides this for itself.
 */
package com.brinoren.astral_dice.component;

import com.brinoren.astral_dice.combat.CombatPowerSnapshot;
import com.brinoren.astral_dice.shop.CardShopShelf;
import com.brinoren.astral_dice.shop.ChipShopState;
import com.brinoren.starengine.event.EffectTimerGuard;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * 基石能力使用的附加数据键，集中存放以便通用组件/逻辑引用。
 *
 * <p>Every entity attachment of the mod: the registry, the three shop/timer types read directly,
 * and one AttachedDataKey with get/set accessors per value. ATTACHMENT_TYPES must stay first, since
 * each key registers into it while this class initialises.
 */
public final class ModAttachments {

    /**
     * Every attachment below gets an id in the astral_dice namespace with its builder name as the
     * path, for example astral_dice:shop_shelf, so names must be unique within this class.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "astral_dice");

    private ModAttachments() {
    }

    // 卡商货架与芯片商店状态：随玩家保存，死亡后保留，避免死亡刷新商店。
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CardShopShelf>> SHOP_SHELF =
            ATTACHMENT_TYPES.register("shop_shelf", () -> AttachmentType.builder(() -> CardShopShelf.EMPTY)
                    .serialize(CardShopShelf.CODEC.fieldOf("value")).copyOnDeath().build());

    /**
     * Built like SHOP_SHELF: saved through the type's codec under the field "value" and kept on
     * the respawned player. It has no get or set helper in this class.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ChipShopState>> CHIP_SHOP_STATE =
            ATTACHMENT_TYPES.register("chip_shop_state", () -> AttachmentType.builder(() -> ChipShopState.EMPTY)
                    .serialize(ChipShopState.CODEC.fieldOf("value")).copyOnDeath().build());

    // 效果计时保护（SignTimerSourceAdapter）：运行时数据，不持久化。
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Map<String, EffectTimerGuard.TimerEntry>>> EFFECT_TIMER_ENDS =
            ATTACHMENT_TYPES.register("effect_timer_ends",
                    () -> AttachmentType.<Map<String, EffectTimerGuard.TimerEntry>>builder(() -> new HashMap<>()).build());

    // 主动技能：冷却时间基数
    public static final AttachedDataKey<Long> SIGN_ACTIVE_MAX_COOLDOWN_BASE =
            AttachedDataKey.builder("sign_active_max_cooldown_base", Codec.LONG, () -> 0L).build();

    /**
     * This key is saved but neither synced nor copied on death, so a respawned player reads 0
     * until it is set again.
     */
    public static long getSignActiveMaxCooldownBase(Player player) {
        // The key yields a boxed Long that is unboxed here; an unset holder reads the builder
        // default of 0L.
        return SIGN_ACTIVE_MAX_COOLDOWN_BASE.get(player);
    }

    /**
     * Stored as given, with no clamp, so a negative base is kept.
     */
    public static void setSignActiveMaxCooldownBase(Player player, long value) {
        SIGN_ACTIVE_MAX_COOLDOWN_BASE.set(player, value);
    }

    // 爱娜：被动加成层数
    public static final AttachedDataKey<Integer> ALANA_PASSIVE_BONUS =
            AttachedDataKey.builder("alana_passive_bonus", Codec.INT, () -> 0).sync().build();

    /**
     * Synced so clients can read it, but without copyOnDeath it is back to 0 after the player
     * dies.
     */
    public static int getAlanaPassiveBonus(Player player) {
        return ALANA_PASSIVE_BONUS.get(player);
    }

    public static void setAlanaPassiveBonus(Player player, int value) {
        // Negative values are stored as 0. The Kangel count, the Ame layers and the Dorothy bonus
        // setters below clamp the same way.
        ALANA_PASSIVE_BONUS.set(player, Math.max(0, value));
    }

    // 绚乱（Kangel）：扇子数量 + 当前目标
    public static final AttachedDataKey<Integer> KANGEL_FAN_COUNT = AttachedDataKey.builder("kangel_fan_count", Codec.INT, () -> 0).sync().copyOnDeath().build();
    /**
     * Copied on death but not synced: the string survives respawn, while clients are not sent it.
     */
    public static final AttachedDataKey<String> KANGEL_FAN_TARGETS = AttachedDataKey.builder("kangel_fan_targets", Codec.STRING, () -> "").copyOnDeath().build();

    /**
     * The count is both synced and copied on death, so clients see it and it survives respawn.
     */
    public static int getKangelFanCount(Player player) {
        return KANGEL_FAN_COUNT.get(player);
    }

    public static void setKangelFanCount(Player player, int value) {
        KANGEL_FAN_COUNT.set(player, Math.max(0, value));
    }

    public static String getKangelFanTargets(Player player) {
        return KANGEL_FAN_TARGETS.get(player);
    }

    public static void setKangelFanTargets(Player player, String value) {
        // Null is stored as "", so these string keys never hold null set through this class.
        KANGEL_FAN_TARGETS.set(player, value == null ? "" : value);
    }

    // Ame：爱意层数 + 上限 + 获取冷却结束时间
    public static final AttachedDataKey<Integer> AME_LOVE_LAYERS = AttachedDataKey.builder("ame_love_layers", Codec.INT, () -> 0).sync().copyOnDeath().build();
    /**
     * The cap defaults to 4, unlike the other integer keys here, which default to 0 except
     * INKSHADOW_LOCKED_SLOT.
     */
    public static final AttachedDataKey<Integer> AME_LOVE_CAP = AttachedDataKey.builder("ame_love_cap", Codec.INT, () -> 4).sync().copyOnDeath().build();
    public static final AttachedDataKey<Long> AME_LOVE_GAIN_CD_END = AttachedDataKey.builder("ame_love_gain_cd_end", Codec.LONG, () -> 0L).build();

    /**
     * Layers are clamped only at 0, and nothing here holds them at or under AME_LOVE_CAP; with cap
     * 4, setting 6 stores 6.
     */
    public static int getAmeLoveLayers(Player player) {
        return AME_LOVE_LAYERS.get(player);
    }

    public static void setAmeLoveLayers(Player player, int value) {
        AME_LOVE_LAYERS.set(player, Math.max(0, value));
    }

    /**
     * An unset cap reads 4; the value is synced and copied on death, like the layers.
     */
    public static int getAmeLoveCap(Player player) {
        return AME_LOVE_CAP.get(player);
    }

    public static void setAmeLoveCap(Player player, int value) {
        // The cap never drops below 1, so 0 or -3 is stored as 1.
        AME_LOVE_CAP.set(player, Math.max(1, value));
    }

    /**
     * Saved but neither synced nor copied on death, so a respawned player reads 0 and the stored
     * end is gone.
     */
    public static long getAmeLoveGainCdEnd(Player player) {
        return AME_LOVE_GAIN_CD_END.get(player);
    }

    public static void setAmeLoveGainCdEnd(Player player, long value) {
        // A negative end tick is stored as 0, the same as the default. The Jill, Dorothy and
        // Deepseek end setters do not clamp.
        AME_LOVE_GAIN_CD_END.set(player, Math.max(0, value));
    }

    // Jill：待选目标/激活目标/到期时间
    public static final AttachedDataKey<String> JILL_PENDING_TARGET = AttachedDataKey.builder("jill_pending_target", Codec.STRING, () -> "").build();
    public static final AttachedDataKey<String> JILL_BUFF_TARGET = AttachedDataKey.builder("jill_buff_target", Codec.STRING, () -> "").build();
    public static final AttachedDataKey<Long> JILL_BUFF_END = AttachedDataKey.builder("jill_buff_end", Codec.LONG, () -> 0L).build();

    /**
     * The three Jill keys are saved but neither synced nor copied on death, so a respawned player
     * reads "", "" and 0.
     */
    public static String getJillPendingTarget(Player player) {
        return JILL_PENDING_TARGET.get(player);
    }

    public static void setJillPendingTarget(Player player, String value) {
        JILL_PENDING_TARGET.set(player, value == null ? "" : value);
    }

    public static String getJillBuffTarget(Player player) {
        return JILL_BUFF_TARGET.get(player);
    }

    public static void setJillBuffTarget(Player player, String value) {
        JILL_BUFF_TARGET.set(player, value == null ? "" : value);
    }

    public static long getJillBuffEnd(Player player) {
        return JILL_BUFF_END.get(player);
    }

    public static void setJillBuffEnd(Player player, long value) {
        JILL_BUFF_END.set(player, value);
    }

    // Dorothy：机会结束时间 / 已触发的合作者 / 攻击力加成 / 治疗冷却结束时间
    public static final AttachedDataKey<Long> DOROTHY_WINDOW_END = AttachedDataKey.builder("dorothy_window_end", Codec.LONG, () -> 0L).sync().build();
    /**
     * Holds the comma-joined partner UUIDs. It is changed only through clearDorothyPartners and
     * tryTriggerDorothyPartner, and has no plain getter or setter.
     */
    public static final AttachedDataKey<String> DOROTHY_PARTNERS_ONCE = AttachedDataKey.builder("dorothy_partners_once", Codec.STRING, () -> "").build();
    public static final AttachedDataKey<Integer> DOROTHY_ATTACK_BONUS = AttachedDataKey.builder("dorothy_attack_bonus", Codec.INT, () -> 0).sync().build();
    public static final AttachedDataKey<Long> DOROTHY_HEAL_COOLDOWN_END = AttachedDataKey.builder("dorothy_heal_cooldown_end", Codec.LONG, () -> 0L).build();

    /**
     * The window end and the attack bonus are synced to clients, while the partner string and heal
     * cooldown end are not; none of the four is copied on death.
     */
    public static long getDorothyWindowEnd(Player player) {
        return DOROTHY_WINDOW_END.get(player);
    }

    /**
     * Stored as given; because the key is synced, clients are sent each new value.
     */
    public static void setDorothyWindowEnd(Player player, long value) {
        DOROTHY_WINDOW_END.set(player, value);
    }

    /**
     * Reads 0 until set, and a value written only through the setter below is never negative.
     */
    public static int getDorothyAttackBonus(Player player) {
        return DOROTHY_ATTACK_BONUS.get(player);
    }

    public static void setDorothyAttackBonus(Player player, int value) {
        DOROTHY_ATTACK_BONUS.set(player, Math.max(0, value));
    }

    /**
     * Goes through the clamped setter, so a negative delta stops at 0. For example, 3 + (-5) is
     * stored as 0.
     */
    public static void addDorothyAttackBonus(Player player, int delta) {
        // This is int addition, so a sum past Integer.MAX_VALUE wraps negative and the clamp then
        // stores 0; for example MAX_VALUE + 1 ends as 0.
        setDorothyAttackBonus(player, getDorothyAttackBonus(player) + delta);
    }

    public static long getDorothyHealCooldownEnd(Player player) {
        return DOROTHY_HEAL_COOLDOWN_END.get(player);
    }

    public static void setDorothyHealCooldownEnd(Player player, long value) {
        DOROTHY_HEAL_COOLDOWN_END.set(player, value);
    }

    /**
     * Resets the once-per-partner record, so each partner can make tryTriggerDorothyPartner return
     * true once more.
     */
    public static void clearDorothyPartners(Player player) {
        DOROTHY_PARTNERS_ONCE.set(player, "");
    }

    /**
     * Returns true only the first time a given partner is seen since the last
     * clearDorothyPartners, and false on every repeat. Seen partners are kept as one comma-joined
     * string of UUIDs, for example "" then "a" then "a,b". A UUID string holds no comma, so the
     * split back into parts loses nothing.
     */
    public static boolean tryTriggerDorothyPartner(Player player, java.util.UUID other) {
        // other must not be null, since toString is called on it before anything else.
        String key = other.toString();
        // Read fresh on each call; the set built below is local and discarded, so the attachment
        // string is the only state kept.
        String onceRaw = DOROTHY_PARTNERS_ONCE.get(player);
        // LinkedHashSet keeps first-trigger order when the string is rebuilt, and it drops
        // duplicates already in the stored string.
        java.util.Set<String> once = new java.util.LinkedHashSet<>();
        // An unset or empty value means no partner has triggered yet.
        if (onceRaw != null && !onceRaw.isEmpty()) {
            for (String part : onceRaw.split(",")) {
                // Skipping empty parts lets leading, trailing or doubled commas parse as if they
                // were absent.
                if (!part.isEmpty()) {
                    once.add(part);
                }
            }
        }
        // A repeat returns before any write, so the stored string stays exactly as it was read,
        // including any empty parts or duplicates.
        if (once.contains(key)) {
            return false;
        }
        once.add(key);
        // The whole set is rewritten each time, so the stored string is always in the normalised
        // "a,b,c" form.
        StringBuilder onceSb = new StringBuilder();
        for (String p : once) {
            if (onceSb.length() > 0) {
                onceSb.append(',');
            }
            onceSb.append(p);
        }
        // Example: with "a" stored and other equal to b, the string becomes "a,b" and the call
        // returns true; a second call with b then returns false.
        DOROTHY_PARTNERS_ONCE.set(player, onceSb.toString());
        return true;
    }

    // 深度求索：移动积累与 Buff 到期时间（运行时键，不持久化、不同步）
    public static final AttachedDataKey<java.util.List<Double>> DEEPSEEK_LAST_POS =
            AttachedDataKey.builder("deepseek_last_pos", Codec.DOUBLE.listOf(), java.util.List::of).inMemory().build();
    /**
     * In-memory keys like this one and its neighbours are not written to save data, so they start
     * from their defaults each time the entity is loaded.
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
     * Defaults to an empty list, and a null set is also stored as an empty list.
     */
    public static java.util.List<Double> getDeepseekLastPos(Player player) {
        // The default comes from List::of, an unmodifiable list, so a changed position is written
        // as a new list through the setter rather than added to the returned one.
        return DEEPSEEK_LAST_POS.get(player);
    }

    public static void setDeepseekLastPos(Player player, java.util.List<Double> value) {
        DEEPSEEK_LAST_POS.set(player, value == null ? java.util.List.of() : value);
    }

    public static int getDeepseekMoveTicks(Player player) {
        return DEEPSEEK_MOVE_TICKS.get(player);
    }

    /**
     * Clamped at 0, and reset to 0 when the entity reloads, since the key lives in memory only.
     */
    public static void setDeepseekMoveTicks(Player player, int value) {
        DEEPSEEK_MOVE_TICKS.set(player, Math.max(0, value));
    }

    public static long getDeepseekBuffEnd(Player player) {
        return DEEPSEEK_BUFF_END.get(player);
    }

    /**
     * Stored as given; because the key lives in memory only, an entity that reloads reads 0 again.
     */
    public static void setDeepseekBuffEnd(Player player, long value) {
        DEEPSEEK_BUFF_END.set(player, value);
    }

    public static long getDeepseekLastTick(Player player) {
        return DEEPSEEK_LAST_TICK.get(player);
    }

    public static void setDeepseekLastTick(Player player, long value) {
        DEEPSEEK_LAST_TICK.set(player, value);
    }

    /**
     * The idle-since key, unlike the four keys above it, is built without inMemory, so it is saved
     * and outlasts a reload while the others reset to their defaults.
     */
    public static long getDeepseekIdleSince(Player player) {
        return DEEPSEEK_IDLE_SINCE.get(player);
    }

    public static void setDeepseekIdleSince(Player player, long value) {
        DEEPSEEK_IDLE_SINCE.set(player, value);
    }

    // 伶伶：是否已授予，随持有者死亡复制。
    public static final AttachedDataKey<Boolean> LINGLING_GRANTED =
            AttachedDataKey.builder("lingling_granted", Codec.BOOL, () -> false).copyOnDeath().build();

    /**
     * Saved and copied on death, but not synced, so clients are not sent the flag.
     */
    public static boolean isLinglingGranted(Player player) {
        return LINGLING_GRANTED.get(player);
    }

    public static void setLinglingGranted(Player player, boolean value) {
        LINGLING_GRANTED.set(player, value);
    }


    // Al：待赠卡目标
    public static final AttachedDataKey<String> AL_PENDING_TARGET = AttachedDataKey.builder("al_pending_target", Codec.STRING, () -> "").build();

    /**
     * Saved but neither synced nor copied on death, so a respawned player reads "" again.
     */
    public static String getAlPendingTarget(Player player) {
        return AL_PENDING_TARGET.get(player);
    }

    public static void setAlPendingTarget(Player player, String value) {
        AL_PENDING_TARGET.set(player, value == null ? "" : value);
    }

    // 芯片商店折扣（任意持有者）：额度 + 到期时间
    public static final AttachedDataKey<Integer> CHIP_DISCOUNT_AMOUNT = AttachedDataKey.builder("chip_discount_amount", Codec.INT, () -> 0).copyOnDeath().build();
    public static final AttachedDataKey<Long> CHIP_DISCOUNT_UNTIL = AttachedDataKey.builder("chip_discount_until", Codec.LONG, () -> 0L).copyOnDeath().build();

    /**
     * The discount pair can be read on any LivingEntity, not only players; both values are saved
     * and copied on death.
     */
    public static int getChipDiscountAmount(LivingEntity holder) {
        return CHIP_DISCOUNT_AMOUNT.get(holder);
    }

    /**
     * No clamp: a zero or negative amount is stored as given.
     */
    public static void setChipDiscountAmount(LivingEntity holder, int value) {
        CHIP_DISCOUNT_AMOUNT.set(holder, value);
    }

    /**
     * This class does not tie the until time to the amount, so an amount stays stored after its
     * until time passes.
     */
    public static long getChipDiscountUntil(LivingEntity holder) {
        return CHIP_DISCOUNT_UNTIL.get(holder);
    }

    public static void setChipDiscountUntil(LivingEntity holder, long value) {
        CHIP_DISCOUNT_UNTIL.set(holder, value);
    }

    // 攻/防预览快照：服务端每 5 tick 重算，客户端由 payload 写入，不持久化。
    public static final AttachedDataKey<CombatPowerSnapshot> COMBAT_POWER_SNAPSHOT =
            AttachedDataKey.builder("combat_power_snapshot", CombatPowerSnapshot.CODEC, () -> CombatPowerSnapshot.UNAVAILABLE).inMemory().build();

    /**
     * Reads UNAVAILABLE until a snapshot is set, and again after the entity reloads, since the key
     * lives in memory only.
     */
    public static CombatPowerSnapshot getCombatPowerSnapshot(Player player) {
        return COMBAT_POWER_SNAPSHOT.get(player);
    }

    /**
     * Null becomes UNAVAILABLE, so readers of values set here never see null.
     */
    public static void setCombatPowerSnapshot(Player player, CombatPowerSnapshot value) {
        COMBAT_POWER_SNAPSHOT.set(player, value == null ? CombatPowerSnapshot.UNAVAILABLE : value);
    }

    // 事件抽取台：空白插入时间 + 冷却结束时间
    public static final AttachedDataKey<Long> EVENT_DRAWER_BLANK_INSERT_AT = AttachedDataKey.builder("event_drawer_blank_insert_at", Codec.LONG, () -> 0L).copyOnDeath().build();
    public static final AttachedDataKey<Long> EVENT_DRAWER_COOLDOWN_UNTIL = AttachedDataKey.builder("event_drawer_cooldown_until", Codec.LONG, () -> 0L).copyOnDeath().build();

    /**
     * Both event drawer values are saved and copied on death, so a cooldown end stays in place
     * across respawn.
     */
    public static long getEventDrawerBlankInsertAt(Player player) {
        return EVENT_DRAWER_BLANK_INSERT_AT.get(player);
    }

    public static void setEventDrawerBlankInsertAt(Player player, long value) {
        EVENT_DRAWER_BLANK_INSERT_AT.set(player, value);
    }

    public static long getEventDrawerCooldownUntil(Player player) {
        return EVENT_DRAWER_COOLDOWN_UNTIL.get(player);
    }

    public static void setEventDrawerCooldownUntil(Player player, long value) {
        EVENT_DRAWER_COOLDOWN_UNTIL.set(player, value);
    }

    // 闪光爆发芯片：已触发目标（逗号分隔 UUID）
    public static final AttachedDataKey<String> FLASHLIGHT_BURST_TARGETS = AttachedDataKey.builder("flashlight_burst_targets", Codec.STRING, () -> "").build();

    /**
     * Holds the raw comma-joined string. This class has no helper that splits or deduplicates it,
     * unlike the Dorothy partner list, and the key is not copied on death.
     */
    public static String getFlashlightBurstTargets(Player player) {
        return FLASHLIGHT_BURST_TARGETS.get(player);
    }

    public static void setFlashlightBurstTargets(Player player, String value) {
        FLASHLIGHT_BURST_TARGETS.set(player, value == null ? "" : value);
    }

    // 福签芯片：本次祝福是否已领取
    public static final AttachedDataKey<Boolean> FORTUNE_STICK_BLESSING_CLAIMED = AttachedDataKey.builder("fortune_stick_blessing_claimed", Codec.BOOL, () -> false).copyOnDeath().build();

    /**
     * Saved and copied on death, so once set to true the flag stays true after respawn until it is
     * set back to false.
     */
    public static boolean isFortuneStickBlessingClaimed(Player player) {
        return FORTUNE_STICK_BLESSING_CLAIMED.get(player);
    }

    public static void setFortuneStickBlessingClaimed(Player player, boolean value) {
        FORTUNE_STICK_BLESSING_CLAIMED.set(player, value);
    }

    // 墨影：锁定槽位 / 传送门配对到期 / 待放置终点（维度、坐标、截止时间、入口实体）/ 层数
    public static final AttachedDataKey<Integer> INKSHADOW_LOCKED_SLOT = AttachedDataKey.builder("inkshadow_locked_slot", Codec.INT, () -> -1).build();
    public static final AttachedDataKey<String> INKSHADOW_PAIR_EXPIRIES = AttachedDataKey.builder("inkshadow_pair_expiries", Codec.STRING, () -> "").build();
    public static final AttachedDataKey<Long> INKSHADOW_PENDING_DEADLINE = AttachedDataKey.builder("inkshadow_pending_deadline", Codec.LONG, () -> 0L).build();
    public static final AttachedDataKey<String> INKSHADOW_PENDING_DIM = AttachedDataKey.builder("inkshadow_pending_dim", Codec.STRING, () -> "").build();
    // Long.MIN_VALUE marks "no pending position" (BlockPos.asLong never yields it for a real block).
    public static final AttachedDataKey<Long> INKSHADOW_PENDING_POS = AttachedDataKey.builder("inkshadow_pending_pos", Codec.LONG, () -> Long.MIN_VALUE).build();
    public static final AttachedDataKey<String> INKSHADOW_PENDING_UUID = AttachedDataKey.builder("inkshadow_pending_uuid", Codec.STRING, () -> "").build();
    public static final AttachedDataKey<Integer> INKSHADOW_STACKS = AttachedDataKey.builder("inkshadow_stacks", Codec.INT, () -> 0).build();

    /**
     * The seven ink shadow keys are saved, but none is synced or copied on death, so a respawned
     * player reads their defaults, including -1 here and Long.MIN_VALUE for the pending position.
     */
    public static int getInkShadowLockedSlot(Player player) {
        return INKSHADOW_LOCKED_SLOT.get(player);
    }

    /**
     * Stored as given, with no range check.
     */
    public static void setInkShadowLockedSlot(Player player, int value) {
        INKSHADOW_LOCKED_SLOT.set(player, value);
    }

    public static String getInkShadowPairExpiries(Player player) {
        return INKSHADOW_PAIR_EXPIRIES.get(player);
    }

    public static void setInkShadowPairExpiries(Player player, String value) {
        INKSHADOW_PAIR_EXPIRIES.set(player, value == null ? "" : value);
    }

    public static long getInkShadowPendingDeadline(Player player) {
        return INKSHADOW_PENDING_DEADLINE.get(player);
    }

    public static void setInkShadowPendingDeadline(Player player, long value) {
        INKSHADOW_PENDING_DEADLINE.set(player, value);
    }

    public static String getInkShadowPendingDim(Player player) {
        return INKSHADOW_PENDING_DIM.get(player);
    }

    public static void setInkShadowPendingDim(Player player, String value) {
        INKSHADOW_PENDING_DIM.set(player, value == null ? "" : value);
    }

    /**
     * Returns Long.MIN_VALUE until a position is set, so that value must be checked before the
     * result is decoded as a block position.
     */
    public static long getInkShadowPendingPos(Player player) {
        return INKSHADOW_PENDING_POS.get(player);
    }

    /**
     * Stored as given. Clearing a pending position means writing Long.MIN_VALUE back, since 0 is
     * the packed form of the real position 0, 0, 0.
     */
    public static void setInkShadowPendingPos(Player player, long value) {
        INKSHADOW_PENDING_POS.set(player, value);
    }

    public static String getInkShadowPendingUuid(Player player) {
        return INKSHADOW_PENDING_UUID.get(player);
    }

    public static void setInkShadowPendingUuid(Player player, String value) {
        INKSHADOW_PENDING_UUID.set(player, value == null ? "" : value);
    }

    public static int getInkShadowStacks(Player player) {
        return INKSHADOW_STACKS.get(player);
    }

    /**
     * Clamped at 0, so the stored stack count is never negative when written through this setter.
     */
    public static void setInkShadowStacks(Player player, int value) {
        INKSHADOW_STACKS.set(player, Math.max(0, value));
    }

    // 调查事件：当前阶段
    public static final AttachedDataKey<Integer> INVESTIGATION_STAGE = AttachedDataKey.builder("investigation_stage", Codec.INT, () -> 0).build();

    /**
     * The stage is stored as given, with no clamp or upper bound, and is not copied on death, so
     * it reads 0 on a respawned player.
     */
    public static int getInvestigationStage(Player player) {
        return INVESTIGATION_STAGE.get(player);
    }

    public static void setInvestigationStage(Player player, int value) {
        INVESTIGATION_STAGE.set(player, value);
    }

    // 印记计数：仁的反击次数、凛的书页、苏芮的金鳞与觉醒、Z3000 攻击层数/健康击杀/上次减冷却时间
    public static final AttachedDataKey<Integer> REN_COUNTER_CHARGES = AttachedDataKey.builder("ren_counter_charges", Codec.INT, () -> 0).copyOnDeath().build();
    public static final AttachedDataKey<Integer> RIN_PAGES = AttachedDataKey.builder("rin_pages", Codec.INT, () -> 0).copyOnDeath().build();
    public static final AttachedDataKey<Integer> SOURI_GOLD_SCALES = AttachedDataKey.builder("souri_gold_scales", Codec.INT, () -> 0).copyOnDeath().build();
    public static final AttachedDataKey<Integer> SOURI_AWAKENING = AttachedDataKey.builder("souri_awakening", Codec.INT, () -> 0).copyOnDeath().build();
    public static final AttachedDataKey<Integer> Z3000_ATTACK_STACKS = AttachedDataKey.builder("z3000_attack_stacks", Codec.INT, () -> 0).copyOnDeath().build();
    public static final AttachedDataKey<Integer> Z3000_HEALTHY_KILLS = AttachedDataKey.builder("z3000_healthy_kills", Codec.INT, () -> 0).copyOnDeath().build();
    /**
     * This is the only key in its group without copyOnDeath, so a respawned player reads 0.
     */
    public static final AttachedDataKey<Long> Z3000_LAST_COOLDOWN_REDUCTION = AttachedDataKey.builder("z3000_last_cooldown_reduction", Codec.LONG, () -> 0L).build();

    /**
     * Each counter setter in this group clamps at 0, so removing more than is held stores 0 rather
     * than a negative count; for example, 2 minus 3 stores 0.
     */
    public static int getRenCounterCharges(Player player) {
        return REN_COUNTER_CHARGES.get(player);
    }

    public static void setRenCounterCharges(Player player, int value) {
        REN_COUNTER_CHARGES.set(player, Math.max(0, value));
    }

    public static int getRinPages(Player player) {
        return RIN_PAGES.get(player);
    }

    public static void setRinPages(Player player, int value) {
        RIN_PAGES.set(player, Math.max(0, value));
    }

    public static int getSouriGoldScales(Player player) {
        return SOURI_GOLD_SCALES.get(player);
    }

    public static void setSouriGoldScales(Player player, int value) {
        SOURI_GOLD_SCALES.set(player, Math.max(0, value));
    }

    public static int getSouriAwakening(Player player) {
        return SOURI_AWAKENING.get(player);
    }

    public static void setSouriAwakening(Player player, int value) {
        SOURI_AWAKENING.set(player, Math.max(0, value));
    }

    public static int getZ3000AttackStacks(Player player) {
        return Z3000_ATTACK_STACKS.get(player);
    }

    public static void setZ3000AttackStacks(Player player, int value) {
        Z3000_ATTACK_STACKS.set(player, Math.max(0, value));
    }

    public static int getZ3000HealthyKills(Player player) {
        return Z3000_HEALTHY_KILLS.get(player);
    }

    public static void setZ3000HealthyKills(Player player, int value) {
        Z3000_HEALTHY_KILLS.set(player, Math.max(0, value));
    }

    public static long getZ3000LastCooldownReduction(Player player) {
        return Z3000_LAST_COOLDOWN_REDUCTION.get(player);
    }

    public static void setZ3000LastCooldownReduction(Player player, long value) {
        Z3000_LAST_COOLDOWN_REDUCTION.set(player, value);
    }

    // 卡商：促销到期 / 转卡冷却结束 / 本轮是否已转卡
    public static final AttachedDataKey<Long> SHOP_PROMOTION_UNTIL = AttachedDataKey.builder("shop_promotion_until", Codec.LONG, () -> 0L).copyOnDeath().build();
    public static final AttachedDataKey<Long> SHOP_TRANSFER_COOLDOWN_END = AttachedDataKey.builder("shop_transfer_cooldown_end", Codec.LONG, () -> 0L).copyOnDeath().build();
    public static final AttachedDataKey<Boolean> SHOP_TRANSFER_USED = AttachedDataKey.builder("shop_transfer_used", Codec.BOOL, () -> false).copyOnDeath().build();

    /**
     * All three shop values are saved and copied on death, so promotion and transfer state survive
     * respawn.
     */
    public static long getShopPromotionUntil(Player player) {
        return SHOP_PROMOTION_UNTIL.get(player);
    }

    public static void setShopPromotionUntil(Player player, long value) {
        SHOP_PROMOTION_UNTIL.set(player, value);
    }

    public static long getShopTransferCooldownEnd(Player player) {
        return SHOP_TRANSFER_COOLDOWN_END.get(player);
    }

    public static void setShopTransferCooldownEnd(Player player, long value) {
        SHOP_TRANSFER_COOLDOWN_END.set(player, value);
    }

    /**
     * Defaults to false, and once set to true it stays true through death until set back.
     */
    public static boolean isShopTransferUsed(Player player) {
        return SHOP_TRANSFER_USED.get(player);
    }

    public static void setShopTransferUsed(Player player, boolean value) {
        SHOP_TRANSFER_USED.set(player, value);
    }

    // 主动技能：冷却结束 / 冷却总长 / 锁定（结束、宽限结束、上次所见 tick、是否已出牌、锁定的印记）/ 减冷却池
    public static final AttachedDataKey<Long> SIGN_ACTIVE_COOLDOWN_END = AttachedDataKey.builder("sign_active_cooldown_end", Codec.LONG, () -> 0L).copyOnDeath().build();
    public static final AttachedDataKey<Long> SIGN_ACTIVE_MAX_COOLDOWN = AttachedDataKey.builder("sign_active_max_cooldown", Codec.LONG, () -> 0L).copyOnDeath().build();
    /**
     * The five lock keys and the reduction pool are saved but lack copyOnDeath and sync, so
     * respawn resets them to 0, false or "".
     */
    public static final AttachedDataKey<Long> SIGN_ACTIVE_LOCK_END = AttachedDataKey.builder("sign_active_lock_end", Codec.LONG, () -> 0L).build();
    public static final AttachedDataKey<Long> SIGN_ACTIVE_LOCK_GRACE_END = AttachedDataKey.builder("sign_active_lock_grace_end", Codec.LONG, () -> 0L).build();
    public static final AttachedDataKey<Long> SIGN_ACTIVE_LOCK_LAST_SEEN = AttachedDataKey.builder("sign_active_lock_last_seen", Codec.LONG, () -> 0L).build();
    public static final AttachedDataKey<Boolean> SIGN_ACTIVE_LOCK_PLAYED = AttachedDataKey.builder("sign_active_lock_played", Codec.BOOL, () -> false).build();
    public static final AttachedDataKey<String> SIGN_ACTIVE_LOCK_SIGN = AttachedDataKey.builder("sign_active_lock_sign", Codec.STRING, () -> "").build();
    public static final AttachedDataKey<Long> SIGN_ACTIVE_REDUCTION_POOL = AttachedDataKey.builder("sign_active_reduction_pool", Codec.LONG, () -> 0L).build();

    /**
     * Reads 0 until set. Because the key is copied on death, the end set before dying is what the
     * respawned player reads.
     */
    public static long getSignActiveCooldownEnd(Player player) {
        return SIGN_ACTIVE_COOLDOWN_END.get(player);
    }

    public static void setSignActiveCooldownEnd(Player player, long value) {
        SIGN_ACTIVE_COOLDOWN_END.set(player, value);
    }

    public static long getSignActiveMaxCooldown(Player player) {
        return SIGN_ACTIVE_MAX_COOLDOWN.get(player);
    }

    public static void setSignActiveMaxCooldown(Player player, long value) {
        SIGN_ACTIVE_MAX_COOLDOWN.set(player, value);
    }

    public static long getSignActiveLockEnd(Player player) {
        return SIGN_ACTIVE_LOCK_END.get(player);
    }

    public static void setSignActiveLockEnd(Player player, long value) {
        SIGN_ACTIVE_LOCK_END.set(player, value);
    }

    public static long getSignActiveLockGraceEnd(Player player) {
        return SIGN_ACTIVE_LOCK_GRACE_END.get(player);
    }

    public static void setSignActiveLockGraceEnd(Player player, long value) {
        SIGN_ACTIVE_LOCK_GRACE_END.set(player, value);
    }

    public static long getSignActiveLockLastSeen(Player player) {
        return SIGN_ACTIVE_LOCK_LAST_SEEN.get(player);
    }

    public static void setSignActiveLockLastSeen(Player player, long value) {
        SIGN_ACTIVE_LOCK_LAST_SEEN.set(player, value);
    }

    public static boolean getSignActiveLockPlayed(Player player) {
        return SIGN_ACTIVE_LOCK_PLAYED.get(player);
    }

    public static void setSignActiveLockPlayed(Player player, boolean value) {
        SIGN_ACTIVE_LOCK_PLAYED.set(player, value);
    }

    public static String getSignActiveLockSign(Player player) {
        return SIGN_ACTIVE_LOCK_SIGN.get(player);
    }

    public static void setSignActiveLockSign(Player player, String value) {
        SIGN_ACTIVE_LOCK_SIGN.set(player, value == null ? "" : value);
    }

    public static long getSignActiveReductionPool(Player player) {
        return SIGN_ACTIVE_REDUCTION_POOL.get(player);
    }

    /**
     * No clamp: the pool is stored exactly as passed.
     */
    public static void setSignActiveReductionPool(Player player, long value) {
        SIGN_ACTIVE_REDUCTION_POOL.set(player, value);
    }

    // 星光（任意持有者，客户端卡商界面显示）/ 装备授予位 / 首次战利品箱赠礼
    public static final AttachedDataKey<Integer> STARLIGHT = AttachedDataKey.builder("starlight", Codec.INT, () -> 0).sync().copyOnDeath().build();
    /**
     * Copied on death but, unlike STARLIGHT, not synced, and its accessors take only a Player.
     */
    public static final AttachedDataKey<Long> STARLIGHT_GRANTS = AttachedDataKey.builder("starlight_grants", Codec.LONG, () -> 0L).copyOnDeath().build();
    public static final AttachedDataKey<Boolean> FIRST_LOOT_CHEST_GIFT_RECEIVED = AttachedDataKey.builder("first_loot_chest_gift_received", Codec.BOOL, () -> false).copyOnDeath().build();

    /**
     * These accessors take any LivingEntity. The value is synced and copied on death, and the
     * setter has no clamp, so a negative balance is stored as given.
     */
    public static int getStarlight(LivingEntity holder) {
        return STARLIGHT.get(holder);
    }

    public static void setStarlight(LivingEntity holder, int value) {
        STARLIGHT.set(holder, value);
    }

    public static long getStarlightGrants(Player player) {
        return STARLIGHT_GRANTS.get(player);
    }

    public static void setStarlightGrants(Player player, long value) {
        STARLIGHT_GRANTS.set(player, value);
    }

    /**
     * Copied on death, so once the flag is set it stays true for the player's later lives.
     */
    public static boolean isFirstLootChestGiftReceived(Player player) {
        return FIRST_LOOT_CHEST_GIFT_RECEIVED.get(player);
    }

    public static void setFirstLootChestGiftReceived(Player player, boolean value) {
        FIRST_LOOT_CHEST_GIFT_RECEIVED.set(player, value);
    }
}
