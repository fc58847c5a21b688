/*
 * Parses one shop data file into chip and card entries and holds them as immutable lists. parse
 * requires schema_version 1, then reads the optional chips and cards arrays. It validates each
 * entry and throws on the first bad one: IllegalArgumentException for bad values, or a Gson
 * runtime exception for wrongly shaped JSON. empty and of build instances without parsing; the
 * shop reload listener uses of for its merged result.
 */
package com.brinoren.astral_dice.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店数据，来自 {@code astral_dice/shop/}。
 *
 * <ul>
 *   <li>chips — 筹码池条目：{@code id}、{@code tier}（1..3）、{@code school}、{@code category}。</li>
 *   <li>cards — 卡牌池条目：{@code item} 是资源 id，{@code weight} 是抽取权重（&gt;= 1）；
 *       {@code combat} 可选；{@code min_star_level} 可选，是星象等级门槛（不能为负）。</li>
 * </ul>
 *
 * <p>解析遇到非法字段抛 {@link IllegalArgumentException}。
 */
public final class ShopData {
    /**
     * A file must declare exactly this version; a missing schema_version reads as 0 and is
     * rejected.
     */
    public static final int SCHEMA_VERSION = 1;

    private final List<Chip> chips;
    private final List<Card> cards;

    /**
     * One chip pool entry. tier is already checked to be 1..3 when built by parse.
     */
    public record Chip(String id, int tier, String school, String category) {
    }

    /**
     * One card pool entry. weight is at least 1 and minStarLevel is at least 0 when built by
     * parse.
     */
    public record Card(String item, int weight, boolean combat, int minStarLevel) {
    }

    /**
     * List.copyOf makes both lists immutable and throws on null elements.
     */
    private ShopData(List<Chip> chips, List<Card> cards) {
        this.chips = List.copyOf(chips);
        this.cards = List.copyOf(cards);
    }

    public static ShopData empty() {
        return new ShopData(List.of(), List.of());
    }

    public static ShopData of(List<Chip> chips, List<Card> cards) {
        return new ShopData(chips, cards);
    }

    public static ShopData parse(JsonObject root) {
        if (root == null) {
            throw new IllegalArgumentException("商店数据不是 JSON 对象");
        }
        // getAsInt throws a runtime exception on a non-numeric value, which also stops the parse.
        int version = root.has("schema_version") ? root.get("schema_version").getAsInt() : 0;
        if (version != SCHEMA_VERSION) {
            throw new IllegalArgumentException("不支持的商店 schema_version: " + version);
        }

        List<Chip> parsedChips = new ArrayList<>();
        List<Card> parsedCards = new ArrayList<>();

        // Both arrays are optional, so a file with only schema_version parses to an empty
        // ShopData.
        if (root.has("chips")) {
            // getAsJsonArray and getAsJsonObject throw if the value has another JSON type. A
            // non-array chips or a non-object entry therefore aborts the whole file.
            JsonArray chipArray = root.getAsJsonArray("chips");
            for (JsonElement element : chipArray) {
                JsonObject obj = element.getAsJsonObject();
                String id = requireString(obj, "id");
                // This id rule is narrower than LootRule's: only a-z, 0-9 and underscore, so
                // iron-chip is rejected.
                if (!id.matches("[a-z0-9_]+")) {
                    throw new IllegalArgumentException("筹码 id 非法: " + id);
                }
                int tier = requireInt(obj, "tier");
                if (tier < 1 || tier > 3) {
                    throw new IllegalArgumentException("筹码 " + id + " 的 tier 必须在 1..3");
                }
                parsedChips.add(new Chip(id, tier,
                        requireString(obj, "school"), requireString(obj, "category")));
            }
        }

        if (root.has("cards")) {
            JsonArray cardArray = root.getAsJsonArray("cards");
            for (JsonElement element : cardArray) {
                JsonObject obj = element.getAsJsonObject();
                String item = ResourceId.require(requireString(obj, "item"), "商店卡牌 id");
                int weight = requireInt(obj, "weight");
                if (weight < 1) {
                    throw new IllegalArgumentException("卡牌 " + item + " 的 weight 必须 >= 1");
                }
                // An absent combat means false; an absent min_star_level means 0.
                boolean combat = obj.has("combat") && obj.get("combat").getAsBoolean();
                int minStar = obj.has("min_star_level") ? obj.get("min_star_level").getAsInt() : 0;
                if (minStar < 0) {
                    throw new IllegalArgumentException("卡牌 " + item + " 的 min_star_level 不能为负");
                }
                parsedCards.add(new Card(item, weight, combat, minStar));
            }
        }

        return new ShopData(parsedChips, parsedCards);
    }

    /**
     * Any JSON primitive is accepted and read as text, then trimmed, so 3 becomes "3". A blank or
     * whitespace-only value is rejected.
     */
    private static String requireString(JsonObject obj, String key) {
        if (!obj.has(key) || !obj.get(key).isJsonPrimitive()) {
            throw new IllegalArgumentException("缺少字符串字段 " + key);
        }
        String value = obj.get(key).getAsString().trim();
        if (value.isEmpty()) {
            throw new IllegalArgumentException("字段 " + key + " 不能为空");
        }
        return value;
    }

    /**
     * Only checks that a primitive is present; getAsInt does the conversion and throws if it is
     * not numeric.
     */
    private static int requireInt(JsonObject obj, String key) {
        if (!obj.has(key) || !obj.get(key).isJsonPrimitive()) {
            throw new IllegalArgumentException("缺少整数字段 " + key);
        }
        return obj.get(key).getAsInt();
    }

    public List<Chip> chips() {
        return chips;
    }

    public List<Card> cards() {
        return cards;
    }

    /**
     * True when both lists are empty, as with empty().
     */
    public boolean isEmpty() {
        return chips.isEmpty() && cards.isEmpty();
    }

    @Override
    public String toString() {
        return "ShopData[chips=" + chips.size() + ", cards=" + cards.size() + "]";
    }
}
