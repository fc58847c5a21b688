/*
 * Turns one anvil-upgrade JSON object into an immutable value and answers cost and material
 * lookups from it. parse reads each field through small helpers. The helpers use the matching
 * FALLBACK value when a key is missing or JSON null, and throw IllegalArgumentException on a wrong
 * type or an out-of-range value. The first such error aborts the whole parse. The private
 * constructor copies every collection, so an instance cannot change after creation. The lookup
 * methods clamp or reject out-of-range arguments instead of throwing.
 */
package com.brinoren.astral_dice.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code data/<namespace>/astral_dice/anvil/*.json} 的强类型表示。
 *
 * <p>文件格式示例：
 * <pre>{@code
 * {
 *   "schema_version": 1,
 *   "star_coin_costs": [15, 20, 25],
 *   "xp_costs": [5, 10, 15, 20, 30],
 *   "xp_cost_normal": 10,
 *   "max_star": 3,
 *   "material_tag": "astral_dice:astral_anvil_materials",
 *   "materials": {
 *     "astral_dice:star_coin": 1
 *   }
 * }
 * }</pre>
 *
 * <p>{@link #materials()} 是有序映射 ({@code LinkedHashMap})：{@code 物品 id -> 抵扣面额}，
 * 保持声明顺序。{@code reset_on_craft} 缺省时为 {@code null}。{@code overrides} 原样保留，不做解析。
 *
 * <p>缺省字段取 {@link #FALLBACK} 的对应值；字段非法或 schema 版本不支持时抛出
 * {@link IllegalArgumentException}。
 */
public final class AnvilUpgradeData {

    /**
     * parse accepts only this version, and a file with no schema_version key counts as this
     * version.
     */
    public static final int SCHEMA_VERSION = 1;

    public static final String DEFAULT_MATERIAL_TAG = "astral_dice:astral_anvil_materials";
    private static final String DEFAULT_MATERIAL_ITEM = "astral_dice:star_coin";

    /** 内置兜底：缺省字段取这里的值。 */
    private static final AnvilUpgradeData FALLBACK = new AnvilUpgradeData(
            SCHEMA_VERSION,
            List.of(15, 20, 25),
            List.of(5, 10, 15, 20, 30),
            10,
            3,
            ResourceId.require(DEFAULT_MATERIAL_TAG, "内置 material_tag"),
            Map.of(ResourceId.require(DEFAULT_MATERIAL_ITEM, "内置 materials"), 1),
            null,
            Map.of());

    private final int schemaVersion;
    private final List<Integer> starCoinCosts;
    private final List<Integer> xpCosts;
    private final int xpCostNormal;
    private final int maxStar;
    private final String materialTag;
    /**
     * Keys are the strings returned by ResourceId.require for each JSON key, so denomination
     * lookups must use that same form.
     */
    private final Map<String, Integer> materials;
    /** {@code null} 表示未配置。 */
    private final Boolean resetOnCraft;
    private final Map<String, JsonElement> overrides;

    private AnvilUpgradeData(int schemaVersion, List<Integer> starCoinCosts, List<Integer> xpCosts,
                             int xpCostNormal, int maxStar, String materialTag, Map<String, Integer> materials,
                             Boolean resetOnCraft, Map<String, JsonElement> overrides) {
        this.schemaVersion = schemaVersion;
        // List.copyOf makes an unmodifiable copy and throws on null elements, so later edits to
        // the caller's list cannot reach this instance.
        this.starCoinCosts = List.copyOf(starCoinCosts);
        this.xpCosts = List.copyOf(xpCosts);
        this.xpCostNormal = xpCostNormal;
        this.maxStar = maxStar;
        this.materialTag = materialTag;
        // Copying into a LinkedHashMap before wrapping keeps declaration order and detaches the
        // stored map from the one passed in.
        this.materials = Collections.unmodifiableMap(new LinkedHashMap<>(materials));
        this.resetOnCraft = resetOnCraft;
        this.overrides = Collections.unmodifiableMap(new LinkedHashMap<>(overrides));
    }

    public static AnvilUpgradeData fallback() {
        return FALLBACK;
    }

    /**
     * 解析一份铁砧 JSON。缺省字段取 {@link #FALLBACK} 对应值；
     * 字段非法或 schema 版本不支持时抛出 {@link IllegalArgumentException}。
     */
    public static AnvilUpgradeData parse(JsonObject json) {
        if (json == null) {
            throw new IllegalArgumentException("文件内容不是 JSON 对象");
        }

        // This is read first, so a file from another schema is rejected before any other field is
        // checked; for example, schema_version 2 fails here even if every other field is valid.
        int schemaVersion = optInt(json, "schema_version", SCHEMA_VERSION);
        if (schemaVersion != SCHEMA_VERSION) {
            throw new IllegalArgumentException(
                    "不支持的 schema_version=" + schemaVersion + "（本模组只支持 " + SCHEMA_VERSION + "）");
        }

        // Each star-coin cost must be at least 1, while XP costs may be 0. Both arrays must be
        // non-empty when present.
        List<Integer> starCoinCosts = readIntList(json, "star_coin_costs", FALLBACK.starCoinCosts, 1);
        List<Integer> xpCosts = readIntList(json, "xp_costs", FALLBACK.xpCosts, 0);

        // Unlike the xp_costs entries, this single cost has a floor of 1.
        int xpCostNormal = optInt(json, "xp_cost_normal", FALLBACK.xpCostNormal);
        if (xpCostNormal < 1) {
            throw new IllegalArgumentException("xp_cost_normal 必须 >= 1，实际 " + xpCostNormal);
        }

        // maxStar limits starCoinCostFor separately from the cost list's length, and nothing here
        // requires the two to agree.
        int maxStar = optInt(json, "max_star", FALLBACK.maxStar);
        if (maxStar < 1) {
            throw new IllegalArgumentException("max_star 必须 >= 1，实际 " + maxStar);
        }

        // The tag string, whether given or the default, always goes through ResourceId.require,
        // and its result is what gets stored.
        String materialTag = ResourceId.require(
                optString(json, "material_tag", DEFAULT_MATERIAL_TAG), "material_tag");

        // The raw element is passed so readMaterials can tell absent or null (use the FALLBACK
        // materials) from a wrong type (throw).
        Map<String, Integer> materials = readMaterials(json.get("materials"));

        // It stays a Boolean so an absent key can be told apart from an explicit false.
        Boolean resetOnCraft = readNullableBoolean(json, "reset_on_craft");
        Map<String, JsonElement> overrides = readOverrides(json.get("overrides"));

        return new AnvilUpgradeData(schemaVersion, starCoinCosts, xpCosts, xpCostNormal,
                maxStar, materialTag, materials, resetOnCraft, overrides);
    }

    public int schemaVersion() {
        return schemaVersion;
    }

    public List<Integer> starCoinCosts() {
        return starCoinCosts;
    }

    public List<Integer> xpCosts() {
        return xpCosts;
    }

    public int xpCostNormal() {
        return xpCostNormal;
    }

    public int maxStar() {
        return maxStar;
    }

    public String materialTag() {
        return materialTag;
    }

    /** 有序 {@code 物品 id -> 原始面额} 映射，按声明顺序。 */
    public Map<String, Integer> materials() {
        return materials;
    }

    /** {@code null} 表示未配置。 */
    public Boolean resetOnCraft() {
        return resetOnCraft;
    }

    /** 原样保留的 {@code overrides} 对象内容，未做解析。 */
    public Map<String, JsonElement> overrides() {
        return overrides;
    }

    /**
     * {@code starLevel}（0 起始）对应的星币消耗。
     *
     * @return 星币消耗；{@code starLevel} 小于 0、大于等于 {@link #maxStar()} 或超出配置长度时返回 {@code -1}。
     */
    public int starCoinCostFor(int starLevel) {
        // Negative levels, levels at or past maxStar, and levels with no configured cost all give
        // -1. With maxStar 3 and costs [15, 20, 25], level 2 gives 25 and level 3 gives -1. With
        // maxStar 5 the same level 3 still gives -1, because the list has only three entries.
        if (starLevel < 0 || starLevel >= maxStar || starLevel >= starCoinCosts.size()) {
            return -1;
        }
        return starCoinCosts.get(starLevel);
    }

    /** {@code tier} 对应的经验等级消耗；负数取第一级，超过配置长度按最后一级顺延。 */
    public int xpCostForTier(int tier) {
        if (xpCosts.isEmpty()) {
            return 0;
        }
        // Negative tiers clamp to the first entry and large tiers to the last. With [5, 10, 15,
        // 20, 30], tier -2 gives 5, tier 2 gives 15, and tier 7 gives min(7, 4) = index 4, which
        // is 30.
        int index = tier < 0 ? 0 : Math.min(tier, xpCosts.size() - 1);
        return xpCosts.get(index);
    }

    /** {@code itemId} 对应的原始面额；不在 {@link #materials()} 中返回 {@code 0}。 */
    public int denomination(String itemId) {
        // A null id and an unknown id both yield 0. Parsed denominations are always above 0, so 0
        // never collides with a real material.
        if (itemId == null) {
            return 0;
        }
        Integer value = materials.get(itemId);
        return value == null ? 0 : value;
    }

    @Override
    public String toString() {
        // overrides is left out of this text, so two instances that differ only there print the
        // same.
        return "AnvilUpgradeData[schema=" + schemaVersion
                + ", star_coin_costs=" + starCoinCosts
                + ", xp_costs=" + xpCosts
                + ", xp_cost_normal=" + xpCostNormal
                + ", max_star=" + maxStar
                + ", material_tag=" + materialTag
                + ", materials=" + materials
                + ", reset_on_craft=" + resetOnCraft + "]";
    }

    // ------------ 解析助手 ------------

    private static List<Integer> readIntList(JsonObject json, String key, List<Integer> fallback, int minValue) {
        // A missing or JSON-null key returns the fallback list itself, and the constructor copies
        // it anyway.
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return fallback;
        }
        if (!element.isJsonArray()) {
            throw new IllegalArgumentException(key + " 必须是整数数组");
        }
        JsonArray array = element.getAsJsonArray();
        // An empty array is rejected rather than treated as absent, so a file cannot clear the
        // costs this way.
        if (array.isEmpty()) {
            throw new IllegalArgumentException(key + " 不能为空数组");
        }
        List<Integer> values = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            JsonElement item = array.get(i);
            // Each element must be a JSON number. Strings such as "5", booleans and nested values
            // are rejected, with the index in the message.
            if (item == null || !item.isJsonPrimitive() || !item.getAsJsonPrimitive().isNumber()) {
                throw new IllegalArgumentException(key + "[" + i + "] 不是整数");
            }
            int value = item.getAsInt();
            // minValue is inclusive: with minValue 1, a value of 1 passes and 0 throws.
            if (value < minValue) {
                throw new IllegalArgumentException(key + "[" + i + "] = " + value + " 小于下限 " + minValue);
            }
            values.add(value);
        }
        return values;
    }

    private static Map<String, Integer> readMaterials(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            // Absent or null materials fall back to the single built-in entry, whose denomination
            // is 1.
            return FALLBACK.materials;
        }
        if (!element.isJsonObject()) {
            throw new IllegalArgumentException("materials 必须是 {物品id: 面额} 对象");
        }
        Map<String, Integer> materials = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            // Each key goes through ResourceId.require before use. The stored key is its return
            // value, while error messages quote the raw key.
            String id = ResourceId.require(entry.getKey(), "materials 的键");
            JsonElement amount = entry.getValue();
            if (amount == null || !amount.isJsonPrimitive() || !amount.getAsJsonPrimitive().isNumber()) {
                throw new IllegalArgumentException("materials[" + entry.getKey() + "] 不是整数");
            }
            int value = amount.getAsInt();
            // Zero and negative denominations are rejected, which keeps 0 free to mean "not a
            // material" in denomination.
            if (value <= 0) {
                throw new IllegalArgumentException("materials[" + entry.getKey() + "] = " + value + " 必须 > 0");
            }
            materials.put(id, value);
        }
        return materials;
    }

    private static Boolean readNullableBoolean(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // Only a real JSON boolean is accepted; a string "true" or a number such as 1 throws.
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isBoolean()) {
            return element.getAsBoolean();
        }
        throw new IllegalArgumentException(key + " 必须是布尔值或 null");
    }

    private static Map<String, JsonElement> readOverrides(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            // A missing overrides key gives an empty map rather than null, so callers can iterate
            // without a null check.
            return Map.of();
        }
        if (!element.isJsonObject()) {
            throw new IllegalArgumentException("overrides 必须是 JSON 对象");
        }
        Map<String, JsonElement> overrides = new LinkedHashMap<>();
        // Values are stored as the original JsonElement objects, neither parsed nor deep-copied.
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            overrides.put(entry.getKey(), entry.getValue());
        }
        return overrides;
    }

    private static int optInt(JsonObject json, String key, int fallback) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return fallback;
        }
        // Strings, booleans, arrays and objects all throw here; only JSON numbers reach getAsInt.
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException(key + " 必须是整数");
        }
        return element.getAsInt();
    }

    private static String optString(JsonObject json, String key, String fallback) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return fallback;
        }
        // Only JSON strings pass; a number or boolean is not converted to text.
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw new IllegalArgumentException(key + " 必须是字符串");
        }
        return element.getAsString();
    }
}
