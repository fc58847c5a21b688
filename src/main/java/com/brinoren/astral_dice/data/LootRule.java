/*
 * Parses one loot-injection rule from a JSON object, holds it, and tests target ids against it.
 * parse checks each field in turn and throws IllegalArgumentException on the first bad one. A
 * LootRule therefore exists only with a valid id, a known target_kind, a non-empty list of
 * colon-bearing targets and a strict resource-id table. Every field is final and targets is an
 * immutable copy; matches is the only logic used after parsing.
 */
package com.brinoren.astral_dice.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 单条战利品注入规则。
 *
 * <p>JSON 形态：
 * <pre>
 * {
 *   "id": "apple_rubbish",
 *   "priority": 0,                     // 可选，默认 0
 *   "target_kind": "entity",           // chest / entity / monster
 *   "targets": ["minecraft:pig"],      // chest = 战利品表 id；entity = 实体 type id
 *   "table": "astral_dice:chips/trash",
 *   "require_player_kill": false,      // 可选；chest 不支持
 *   "monster_only": false              // 可选
 * }
 * </pre>
 *
 * <p>目标匹配规则：若 target 以 {@code /*} 结尾
 * （如 {@code minecraft:chests/*}）则按前缀匹配，否则精确匹配。
 */
public final class LootRule {
    /**
     * These are the three accepted target_kind values. parse lowercases the input before
     * comparing, so "Chest" is accepted as chest.
     */
    public static final String KIND_CHEST = "chest";
    public static final String KIND_ENTITY = "entity";
    public static final String KIND_MONSTER = "monster";

    private final String id;
    private final int priority;
    private final String targetKind;
    private final List<String> targets;
    private final String table;
    private final boolean requirePlayerKill;
    private final boolean monsterOnly;

    private LootRule(
            String id,
            int priority,
            String targetKind,
            List<String> targets,
            String table,
            boolean requirePlayerKill,
            boolean monsterOnly) {
        this.id = id;
        this.priority = priority;
        this.targetKind = targetKind;
        // The immutable copy means later changes to the parsed list cannot reach the rule, so
        // targets() can hand it out directly.
        this.targets = List.copyOf(targets);
        this.table = table;
        this.requirePlayerKill = requirePlayerKill;
        this.monsterOnly = monsterOnly;
    }

    /** 解析单条规则；遇到不可恢复的错误抛 {@link IllegalArgumentException}。 */
    public static LootRule parse(JsonObject json) {
        if (json == null) {
            throw new IllegalArgumentException("规则不是 JSON 对象");
        }

        // The id is checked before anything else, so a rule with both a bad id and bad targets
        // reports the id.
        String id = requireString(json, "id");
        if (!isValidId(id)) {
            throw new IllegalArgumentException("id 只能是小写字母 / 数字 / _ / - / .，实际: " + id);
        }

        // A missing or explicit null priority becomes 0; any other non-number throws.
        int priority = json.has("priority") && !json.get("priority").isJsonNull()
                ? requireInt(json, "priority")
                : 0;

        // Lowercasing with Locale.ROOT keeps the result independent of the default locale.
        String targetKind = requireString(json, "target_kind").toLowerCase(Locale.ROOT);
        if (!KIND_CHEST.equals(targetKind) && !KIND_ENTITY.equals(targetKind) && !KIND_MONSTER.equals(targetKind)) {
            throw new IllegalArgumentException(
                    "target_kind 只能是 chest / entity / monster，实际: " + targetKind);
        }

        List<String> targets = requireStringList(json, "targets");

        String table = requireString(json, "table");
        // table must be a strict namespace:path id, such as astral_dice:chips/trash.
        table = ResourceId.require(table, "table");

        boolean requirePlayerKill = false;
        JsonElement requireElement = json.get("require_player_kill");
        // An absent or null value means false. A string "true" or a number is rejected rather than
        // coerced.
        if (requireElement != null && !requireElement.isJsonNull()) {
            if (!requireElement.isJsonPrimitive() || !requireElement.getAsJsonPrimitive().isBoolean()) {
                throw new IllegalArgumentException("require_player_kill 必须是布尔值");
            }
            requirePlayerKill = requireElement.getAsBoolean();
        }

        boolean monsterOnly = false;
        JsonElement monsterOnlyElement = json.get("monster_only");
        if (monsterOnlyElement != null && !monsterOnlyElement.isJsonNull()) {
            if (!monsterOnlyElement.isJsonPrimitive() || !monsterOnlyElement.getAsJsonPrimitive().isBoolean()) {
                throw new IllegalArgumentException("monster_only 必须是布尔值");
            }
            monsterOnly = monsterOnlyElement.getAsBoolean();
        }

        // chest 没有击杀者概念：显式声明 require_player_kill 时拒绝而不是静默忽略。
        if (KIND_CHEST.equals(targetKind) && requirePlayerKill) {
            throw new IllegalArgumentException("target_kind=chest 不支持 require_player_kill（箱子没有击杀者）");
        }

        return new LootRule(id, priority, targetKind, targets, table, requirePlayerKill, monsterOnly);
    }

    public String id() {
        return id;
    }

    public int priority() {
        return priority;
    }

    public String targetKind() {
        return targetKind;
    }

    public List<String> targets() {
        return targets;
    }

    public String table() {
        return table;
    }

    public boolean requirePlayerKill() {
        return requirePlayerKill;
    }

    public boolean monsterOnly() {
        return monsterOnly;
    }

    /** 当前规则是否命中给定的 target id。 */
    public boolean matches(String targetId) {
        if (targetId == null) {
            return false;
        }
        for (String candidate : targets) {
            if (candidate.endsWith("/*")) {
                String prefix = candidate.substring(0, candidate.length() - 1);
                if (targetId.startsWith(prefix)) {
                    return true;
                }
            } else if (targetId.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "LootRule[" + id + ", priority=" + priority + ", kind=" + targetKind
                + ", targets=" + targets + ", table=" + table
                + ", require_player_kill=" + requirePlayerKill + ", monster_only=" + monsterOnly + "]";
    }

    /**
     * Accepts 1 to 64 characters from a-z, 0-9, underscore, hyphen and dot. apple_rubbish passes;
     * Apple or a name with a space fails.
     */
    private static boolean isValidId(String value) {
        if (value.isEmpty() || value.length() > 64) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z')
                    || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.';
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts only a JSON string; numbers and booleans are rejected, not converted.
     */
    private static String requireString(JsonObject obj, String key) {
        JsonElement element = obj.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()
                || !element.getAsJsonPrimitive().isString()) {
            throw new IllegalArgumentException(key + " 缺失或不是字符串");
        }
        return element.getAsString();
    }

    /**
     * Any JSON number passes the check, and getAsInt then converts it to an int.
     */
    private static int requireInt(JsonObject obj, String key) {
        JsonElement element = obj.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()
                || !element.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException(key + " 不是整数");
        }
        return element.getAsInt();
    }

    /**
     * Stops at the first bad element and reports its index, for example targets[1].
     */
    private static List<String> requireStringList(JsonObject obj, String key) {
        JsonElement element = obj.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonArray()) {
            throw new IllegalArgumentException(key + " 必须是字符串数组");
        }
        JsonArray array = element.getAsJsonArray();
        // An empty array is rejected; with no targets, matches would return false for every id.
        if (array.isEmpty()) {
            throw new IllegalArgumentException(key + " 不能为空数组");
        }
        List<String> out = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            JsonElement v = array.get(i);
            if (v == null || !v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException(key + "[" + i + "] 不是字符串");
            }
            String value = v.getAsString();
            if (value.isEmpty() || !value.contains(":")) {
                throw new IllegalArgumentException(key + "[" + i + "] 不是合法的目标 id: " + value);
            }
            out.add(value);
        }
        return out;
    }
}
