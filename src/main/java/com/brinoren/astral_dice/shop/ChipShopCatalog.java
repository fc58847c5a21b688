/*
 * Holds the chip shop catalog: entries pairing a chip registry name with a tier, a school and a
 * category, plus the constants and formulas for offer weighting, pricing and refresh. applyData
 * builds a new entry list from shop data under a lock, then replaces two volatile references, the
 * list and an id index; the hardcoded pool is used when no entry is valid. Lookups go from stack
 * to item to registry id to index, and accept only ids in the astral_dice namespace. pickWeighted
 * draws one entry with the tier weights from weightOf.
 */
package com.brinoren.astral_dice.shop;

import com.brinoren.astral_dice.data.ShopData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 芯片商店目录：芯片人格（School）× 类型（Category）条目，以及档位权重、品质分布、价格与刷新常量。
 *
 * <p>条目可由数据包覆盖；数据为空时回退硬编码默认池。
 */
public final class ChipShopCatalog {

    /** 上架候选张数。 */
    public static final int OFFER_COUNT = 3;

    /** 芯片配方开关的默认值。 */
    public static final boolean CHIP_RECIPES_DEFAULT = false;

    // --- 各档编号与权重（稀有 6 / 史诗 3 / 传说 2）---
    public static final int TIER_RARE = 1;
    /**
     * Tier numbers are the keys that weightOf switches on; any other number, including the -1 from
     * tierOf(null), weighs 0.
     */
    public static final int TIER_EPIC = 2;
    public static final int TIER_LEGENDARY = 3;

    /**
     * With one entry of each tier, the weights 6, 3 and 2 sum to 11, so a rare entry is drawn with
     * chance 6/11, epic 3/11 and legendary 2/11; each extra entry of a tier adds its weight to the
     * total.
     */
    public static final int WEIGHT_RARE = 6;
    public static final int WEIGHT_EPIC = 3;
    public static final int WEIGHT_LEGENDARY = 2;

    /** 品质分布表：每行三项概率之和为 1。 */
    public static final double[][] QUALITY_PROB = {
            {0.6, 0.37, 0.03},
            {0.6, 0.37, 0.03},
            {0.40, 0.45, 0.15},
            {0.25, 0.50, 0.25},
    };

    // --- 权重调节常量 ---
    /** 人格：同校芯片每多持 1 张，该校芯片权重 +ALPHA。 */
    public static final double SCHOOL_ALPHA = 0.6;
    /** 连叫同类型的权重参数。 */
    public static final double CATEGORY_ALPHA = 2.0;
    /** 按 slot 的衰减率。 */
    public static final double SLOT_DECAY = 0.25;

    // --- 定价/刷新 ---
    public static final int PRICE_INITIAL = 10;
    /**
     * priceOf adds this step per purchase from 10, so prices run 10, 15, 20 and reach the cap of
     * 100 after 18 purchases, since 10 + 5 × 18 = 100.
     */
    public static final int PRICE_STEP = 5;
    public static final int PRICE_MAX = 100;
    public static final int REFRESH_INITIAL = 3;
    public static final int REFRESH_MAX = 5;
    /**
     * At the standard 20 game ticks per second, 36,000 ticks is 30 minutes.
     */
    public static final int REFRESH_REGEN_TICKS = 36_000;

    /** 图标缩略图目录（与芯片同名）。 */
    public static final String ICON_DIR = "textures/gui/chip_shop/chips/";

    /** 芯片人格。 */
    public enum School {
        STARLIGHT,
        HEALING,
        MARK,
        CHARGE,
        GENERIC;

        /**
         * Keys are the lowercase constant names, such as "starlight", and data files must use
         * these exact strings.
         */
        public String key() { return name().toLowerCase(Locale.ROOT); }

        public static Optional<School> byKey(String key) {
            if (key == null) return Optional.empty();
            // Matching is exact and case-sensitive, so "Starlight" or "STARLIGHT" yields an empty
            // result, just as null does; applyData then drops the entry.
            for (School s : values()) if (s.key().equals(key)) return Optional.of(s);
            return Optional.empty();
        }
    }

    /** 芯片类型（按语义/效果分类）。 */
    public enum Category {
        ATTACK, REINFORCE, SUPPORT, HEAL, ECONOMY;

        /**
         * Same lowercase convention as School.key, for example "reinforce".
         */
        public String key() { return name().toLowerCase(Locale.ROOT); }

        public static Optional<Category> byKey(String key) {
            if (key == null) return Optional.empty();
            // Exact, case-sensitive match; any other string or null gives an empty result.
            for (Category c : values()) if (c.key().equals(key)) return Optional.of(c);
            return Optional.empty();
        }
    }

    /**
     * 一个可上架芯片条目。
     *
     * @param id        {@code astral_dice:<id>} 芯片物品注册名
     * @param tier      档位 1/2/3（稀有/史诗/传说）—— 决定该条权重
     * @param school    所属芯片人格
     * @param category  所属芯片类型
     */
    public record Entry(String id, int tier, School school, Category category) {

        public Identifier itemId() {
            // The id is used unchanged as the path, so an entry id "atm_chip" refers to
            // astral_dice:atm_chip.
            return Identifier.fromNamespaceAndPath("astral_dice", id);
        }

        public Item item() {
            // An id missing from the item registry resolves to air rather than failing, so stack()
            // then returns an empty stack.
            return BuiltInRegistries.ITEM.getOptional(itemId()).orElse(Items.AIR);
        }

        public ItemStack stack() {
            return new ItemStack(item());
        }

        /** 图标缩略图相对 {@code assets/astral_dice/} 的路径。 */
        public String iconPath() {
            // For the id "atm_chip" this gives "textures/gui/chip_shop/chips/atm_chip.png".
            return ICON_DIR + id + ".png";
        }

        public Identifier iconLocation() {
            // The namespace is prepended to the relative icon path, giving an identifier that
            // points into the astral_dice assets.
            return Identifier.fromNamespaceAndPath("astral_dice", iconPath());
        }
    }

    /** 硬编码默认池（数据包未提供有效条目时使用）。 */
    private static final List<Entry> DEFAULT_POOL = List.of(
            e("atm_chip", TIER_RARE, School.STARLIGHT, Category.ECONOMY),
            e("bank_card_high_chip", TIER_EPIC, School.STARLIGHT, Category.ECONOMY),
            e("bank_card_low_chip", TIER_RARE, School.STARLIGHT, Category.ECONOMY),
            e("bank_card_unlimited_chip", TIER_LEGENDARY, School.STARLIGHT, Category.ECONOMY),
            e("eight_sided_dice_chip", TIER_RARE, School.STARLIGHT, Category.ECONOMY),
            e("extra_battery_chip", TIER_EPIC,      School.GENERIC,   Category.SUPPORT),
            e("flashlight_burst_chip", TIER_LEGENDARY, School.STARLIGHT, Category.ATTACK),
            e("flashlight_chip", TIER_EPIC,         School.STARLIGHT, Category.ATTACK),
            e("fortune_stick_chip", TIER_EPIC,      School.STARLIGHT, Category.ATTACK),
            e("golden_shooting_star_chip", TIER_LEGENDARY, School.STARLIGHT, Category.ATTACK),
            e("purple_shooting_star_chip", TIER_EPIC, School.STARLIGHT, Category.ATTACK),
            e("star_coin_hammer_chip", TIER_LEGENDARY, School.STARLIGHT, Category.ATTACK),
            e("abyss_reagent_chip", TIER_EPIC,      School.HEALING, Category.HEAL),
            e("big_bowl_stew_chip", TIER_LEGENDARY, School.HEALING, Category.HEAL),
            e("buffer_shield_chip", TIER_RARE,      School.HEALING, Category.HEAL),
            e("candy_chip", TIER_EPIC,              School.HEALING, Category.HEAL),
            e("cutter_blade_chip", TIER_LEGENDARY,  School.HEALING, Category.ATTACK),
            e("cutter_chip",       TIER_EPIC,       School.HEALING, Category.ATTACK),
            e("friendship_badge_chip", TIER_EPIC,   School.HEALING, Category.HEAL),
            e("medkit_complete_chip", TIER_LEGENDARY, School.HEALING, Category.HEAL),
            e("medkit_emergency_chip", TIER_RARE,   School.HEALING, Category.HEAL),
            e("vitamin_pill_chip", TIER_EPIC,       School.HEALING, Category.HEAL),
            e("eagle_scope_chip", TIER_LEGENDARY,   School.MARK, Category.ATTACK),
            e("hand_fan_big_chip", TIER_EPIC,       School.MARK, Category.SUPPORT),
            e("hand_fan_small_chip", TIER_RARE,     School.MARK, Category.SUPPORT),
            e("magic_quiver_chip", TIER_EPIC,       School.MARK, Category.SUPPORT),
            e("marker_sprayer_chip", TIER_RARE,     School.MARK, Category.SUPPORT),
            e("ninja_star_chip", TIER_LEGENDARY,    School.MARK, Category.ATTACK),
            e("scope_chip", TIER_EPIC,              School.MARK, Category.ATTACK),
            e("sensor_chip", TIER_EPIC,             School.MARK, Category.SUPPORT),
            e("target_chip", TIER_RARE,             School.MARK, Category.ATTACK),
            e("advanced_peripherals_chip", TIER_EPIC,  School.CHARGE, Category.ATTACK),
            e("airbag_chip", TIER_EPIC,                School.CHARGE, Category.SUPPORT),
            e("current_core_chip", TIER_EPIC,          School.CHARGE, Category.REINFORCE),
            e("electric_glove_chip", TIER_EPIC,        School.CHARGE, Category.ATTACK),
            e("electric_sword_chip", TIER_RARE,        School.CHARGE, Category.ATTACK),
            e("energy_recycler_chip", TIER_RARE,       School.CHARGE, Category.REINFORCE),
            e("infinite_grid_chip", TIER_EPIC,         School.CHARGE, Category.REINFORCE),
            e("perpetual_motion_chip", TIER_LEGENDARY, School.CHARGE, Category.REINFORCE),
            e("primordial_core_chip", TIER_LEGENDARY,  School.CHARGE, Category.REINFORCE),
            e("railgun_chip", TIER_LEGENDARY,          School.CHARGE, Category.ATTACK),
            e("warp_engine_chip", TIER_RARE,           School.CHARGE, Category.REINFORCE),
            e("adrenaline_high_chip", TIER_LEGENDARY,  School.GENERIC, Category.ATTACK),
            e("adrenaline_low_chip", TIER_EPIC,        School.GENERIC, Category.ATTACK),
            e("big_backpack_chip", TIER_EPIC,          School.GENERIC, Category.REINFORCE),
            e("bookmark_chip", TIER_RARE,              School.GENERIC, Category.ATTACK),
            e("boxing_gloves_high_chip", TIER_LEGENDARY, School.GENERIC, Category.ATTACK),
            e("boxing_gloves_low_chip", TIER_RARE,     School.GENERIC, Category.ATTACK),
            e("boxing_gloves_medium_chip", TIER_EPIC,  School.GENERIC, Category.ATTACK),
            e("cursed_sword_chip", TIER_RARE,          School.GENERIC, Category.ATTACK),
            e("magic_tome_chip", TIER_EPIC,            School.GENERIC, Category.SUPPORT),
            e("member_recommendation_chip", TIER_RARE, School.GENERIC, Category.ECONOMY),
            e("moto_helmet_high_chip", TIER_LEGENDARY, School.GENERIC, Category.REINFORCE),
            e("moto_helmet_low_chip", TIER_RARE,       School.GENERIC, Category.REINFORCE),
            e("moto_helmet_medium_chip", TIER_EPIC,    School.GENERIC, Category.REINFORCE),
            e("perfect_branch_chip", TIER_LEGENDARY, School.GENERIC,   Category.REINFORCE),
            e("piercing_gun_chip", TIER_LEGENDARY,   School.GENERIC,   Category.ATTACK),
            e("piggy_bank_chip", TIER_RARE,          School.GENERIC,   Category.ECONOMY),
            e("revenge_halberd_chip", TIER_EPIC,       School.GENERIC,  Category.ATTACK),
            e("sandwich_high_chip", TIER_LEGENDARY,    School.GENERIC,  Category.REINFORCE),
            e("sandwich_low_chip", TIER_RARE,          School.GENERIC,  Category.REINFORCE),
            e("sandwich_medium_chip", TIER_EPIC,       School.GENERIC,  Category.REINFORCE),
            e("satellite_chip", TIER_LEGENDARY,        School.GENERIC,  Category.SUPPORT),
            e("smart_watch_chip", TIER_EPIC,           School.GENERIC,  Category.SUPPORT),
            e("speed_skates_high_chip", TIER_LEGENDARY, School.GENERIC, Category.REINFORCE),
            e("speed_skates_low_chip", TIER_RARE,      School.GENERIC,  Category.REINFORCE),
            e("speed_skates_medium_chip", TIER_EPIC,   School.GENERIC,  Category.REINFORCE),
            e("sword_in_stone_epic_chip", TIER_EPIC,   School.GENERIC,  Category.ATTACK),
            e("sword_in_stone_legendary_chip", TIER_LEGENDARY, School.GENERIC, Category.ATTACK),
            e("whetstone_chip", TIER_EPIC,             School.GENERIC,  Category.ATTACK)
    );

    /**
     * Shorthand constructor that keeps the default pool table compact.
     */
    private static Entry e(String id, int tier, School school, Category cat) {
        return new Entry(id, tier, school, cat);
    }

    /** 当前生效池（volatile 发布；重载时整体替换引用）。 */
    private static volatile List<Entry> activePool = DEFAULT_POOL;
    /** id → Entry 索引（与 {@link #activePool} 一同替换）。 */
    private static volatile Map<String, Entry> activeIndex = buildIndex(DEFAULT_POOL);

    private ChipShopCatalog() {
    }

    /**
     * Duplicate ids collapse to the last entry put, so byId returns that entry while entries()
     * still lists both. Map.copyOf then makes the index immutable and rejects a null id.
     */
    private static Map<String, Entry> buildIndex(List<Entry> pool) {
        Map<String, Entry> m = new LinkedHashMap<>();
        for (Entry en : pool) m.put(en.id(), en);
        return Map.copyOf(m);
    }

    /**
     * 应用数据包芯片池：人格/类型名非法的条目跳过。<b>整池空则回退硬编码默认池</b>。
     */
    public static synchronized void applyData(ShopData data) {
        // The new list is built off to the side and published only at the end; since the method is
        // synchronized, two reloads cannot interleave their writes.
        List<Entry> next = new ArrayList<>();
        if (data != null) {
            for (ShopData.Chip c : data.chips()) {
                Optional<School> s = School.byKey(c.school());
                Optional<Category> cat = Category.byKey(c.category());
                if (s.isEmpty() || cat.isEmpty()) continue; // 枚举名非法：跳过该条
                // The tier is copied unchecked; a tier other than 1, 2 or 3 weighs 0, so
                // pickWeighted never draws that entry.
                next.add(new Entry(c.id(), c.tier(), s.get(), cat.get()));
            }
        }
        // Null data, no chips, or chips whose school or category are all invalid leave next empty
        // and restore the hardcoded pool.
        if (next.isEmpty()) {
            activePool = DEFAULT_POOL;
            activeIndex = buildIndex(DEFAULT_POOL);
        } else {
            // List.copyOf yields an immutable list, so callers of entries() cannot change the
            // published pool.
            List<Entry> frozen = List.copyOf(next);
            activePool = frozen;
            activeIndex = buildIndex(frozen);
        }
    }

    /** 按注册名解析芯片目录条目。 */
    public static Optional<Entry> byId(String id) {
        // Reads whichever index applyData published last; an unknown or null id gives an empty
        // result instead of an error.
        return id == null ? Optional.empty() : Optional.ofNullable(activeIndex.get(id));
    }

    /** 反查：物品 → 芯片目录条目（非 {@code astral_dice:} 命名空间或未收录则空）。 */
    public static Optional<Entry> byItem(Item item) {
        if (item == null || item == Items.AIR) return Optional.empty();
        Identifier key = BuiltInRegistries.ITEM.getKey(item);
        // Only items in the astral_dice namespace are looked up, and the path alone becomes the
        // catalog id.
        if (!"astral_dice".equals(key.getNamespace())) return Optional.empty();
        return byId(key.getPath());
    }

    /** 反查：栈 → 芯片目录条目（空栈/无效则空）。 */
    public static Optional<Entry> byStack(ItemStack stack) {
        // Empty or null stacks stop here so byItem never sees air from a stack.
        return (stack == null || stack.isEmpty()) ? Optional.empty() : byItem(stack.getItem());
    }

    /** 栈所属人格（非芯片则空）。 */
    public static Optional<School> schoolOf(ItemStack stack) {
        return byStack(stack).map(Entry::school);
    }

    /** 栈所属类型（非芯片则空）。 */
    public static Optional<Category> categoryOf(ItemStack stack) {
        return byStack(stack).map(Entry::category);
    }

    /**
     * 已购 {@code purchasedCount} 件后的标价：{@code min(PRICE_MAX, PRICE_INITIAL + n * PRICE_STEP)}，负数按 0 计。
     */
    public static int priceOf(int purchasedCount) {
        // Negative counts are clamped to 0: priceOf(-2) is 10, priceOf(3) is 10 + 15 = 25, and
        // priceOf(20) is min(100, 110) = 100.
        int n = Math.max(0, purchasedCount);
        return Math.min(PRICE_MAX, PRICE_INITIAL + PRICE_STEP * n);
    }

    /** 人格奖励权重：已持同校芯片数 → 权重乘子（同校每多 1 张 +{@link #SCHOOL_ALPHA}）。 */
    public static double schoolWeight(int equippedSameSchool) {
        // Each same-school chip adds 0.6 to the multiplier: 0 chips give 1.0, 2 chips give 1 + 1.2
        // = 2.2, and negative counts count as 0.
        return 1.0 + SCHOOL_ALPHA * Math.max(0, equippedSameSchool);
    }

    /** 连叫同 Category 的候选权重乘子：slot ≤ 0 为 2.0，更晚 slot 为 1.25；类型不同或缺失为 1.0。 */
    public static double categoryWeight(int slot, Category candidate, Category lastPick) {
        // Both categories must be present and equal; a null last pick, as before the first choice,
        // always gives the neutral 1.0.
        boolean same = lastPick != null && candidate != null && candidate == lastPick;
        if (!same) return 1.0;
        // A matching category at slot 0 or a negative slot doubles the weight; from slot 1 onward
        // a match adds only a quarter, giving 1.25.
        if (slot <= 0) return 2.0;
        return 1.25;
    }

    // --- 查表 ---

    /** 全部芯片条目。 */
    public static List<Entry> entries() {
        // Returns the published immutable list itself, which is the data-pack pool or the default
        // one.
        return activePool;
    }

    /** 取条目档位（无效返 -1）。 */
    public static int tierOf(Entry entry) {
        // A null entry yields -1, which weightOf turns into weight 0.
        return entry == null ? -1 : entry.tier();
    }

    /** 取档位权重（无效档 0）。 */
    public static int weightOf(int tier) {
        return switch (tier) {
            case TIER_RARE -> WEIGHT_RARE;
            case TIER_EPIC -> WEIGHT_EPIC;
            case TIER_LEGENDARY -> WEIGHT_LEGENDARY;
            default -> 0;
        };
    }

    /** 按档位权重抽取一条；空池返回 null。 */
    public static Entry pickWeighted(RandomSource random, List<Entry> pool) {
        if (pool.isEmpty()) return null;
        int total = 0;
        for (Entry en : pool) total += weightOf(en.tier());
        // The pool must contain at least one weighted entry, because an all-zero total is not a
        // valid bound for nextInt.
        int roll = random.nextInt(total);
        for (Entry en : pool) {
            // Subtracting each weight in turn maps the roll onto cumulative ranges: for rare, epic
            // and legendary in that order, rolls 0 to 5 give rare, 6 to 8 epic and 9 to 10
            // legendary; with roll 7, 7 − 6 = 1 stays non-negative, then 1 − 3 = −2 selects epic.
            // Zero-weight entries never push the roll below zero, so they are never chosen.
            roll -= weightOf(en.tier());
            if (roll < 0) return en;
        }
        return pool.get(pool.size() - 1);
    }
}
