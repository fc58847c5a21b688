package com.brinoren.astral_dice.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * 战利品注入数据的强类型表示。
 *
 * 一份 loot 注入文件由 {@code schema_version} 与一组 {@link LootRule} 组成。
 * {@link #bestRule} 按 target kind 与 table id 挑出 priority 最高的规则。
 * 解析侧的警告通过一个轻量 {@code Consumer<String>} 交由调用方决定怎么处理。
 */
public final class LootInjectionData {
    /** 当前 loot 注入 JSON 的 schema 版本。 */
    public static final int SCHEMA_VERSION = 1;

    /** 空数据：没有任何规则。 */
    private static final LootInjectionData EMPTY = new LootInjectionData(SCHEMA_VERSION, List.of());

    private final int schemaVersion;
    private final List<LootRule> rules;

    private LootInjectionData(int schemaVersion, List<LootRule> rules) {
        this.schemaVersion = schemaVersion;
        this.rules = List.copyOf(rules);
    }

    /** 空的 loot 数据。 */
    public static LootInjectionData empty() {
        return EMPTY;
    }

    public static LootInjectionData of(List<LootRule> rules) {
        return new LootInjectionData(SCHEMA_VERSION, rules);
    }

    /**
     * 把一份 loot JSON 转成强类型。
     *
     * {@code schema_version} 或 {@code rules} 非法时抛出 {@link IllegalArgumentException}。
     * 单条规则不是对象、解析失败或 id 在同一文件内重复时跳过该规则，并通过 {@code warn} 通知；
     * 重复 id 只保留第一条。
     */
    public static LootInjectionData parse(JsonObject json, Consumer<String> warn) {
        if (json == null) {
            throw new IllegalArgumentException("文件内容不是 JSON 对象");
        }

        // An absent or null schema_version counts as version 1.
        int schemaVersion = SCHEMA_VERSION;
        JsonElement schemaElement = json.get("schema_version");
        if (schemaElement != null && !schemaElement.isJsonNull()) {
            if (!schemaElement.isJsonPrimitive() || !schemaElement.getAsJsonPrimitive().isNumber()) {
                throw new IllegalArgumentException("schema_version 必须是整数");
            }
            schemaVersion = schemaElement.getAsInt();
            if (schemaVersion != SCHEMA_VERSION) {
                throw new IllegalArgumentException(
                        "不支持的 schema_version=" + schemaVersion + "（本模组只支持 " + SCHEMA_VERSION + "）");
            }
        }

        JsonElement rulesElement = json.get("rules");
        // A missing, null or non-array "rules" fails the whole file, while problems inside single
        // rules only skip that rule.
        if (rulesElement == null || !rulesElement.isJsonArray()) {
            throw new IllegalArgumentException("rules 必须是数组");
        }

        List<LootRule> parsedRules = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        int index = 0;
        for (JsonElement element : rulesElement.getAsJsonArray()) {
            // The counter is incremented first, so warnings number rules from 1: the first element
            // is reported as rules[1].
            index++;
            if (element == null || !element.isJsonObject()) {
                warn.accept("rules[" + index + "] 不是 JSON 对象，已跳过");
                continue;
            }
            try {
                LootRule rule = LootRule.parse(element.getAsJsonObject());
                // An id is recorded only after its rule parses successfully. A rule that fails
                // does not block a later rule with the same id.
                if (!ids.add(rule.id())) {
                    warn.accept("rules[" + index + "] 的 id '" + rule.id() + "' 在本文件内重复，已跳过");
                    continue;
                }
                parsedRules.add(rule);
            } catch (RuntimeException ex) {
                warn.accept("rules[" + index + "] 已跳过: " + ex.getMessage());
            }
        }
        return new LootInjectionData(schemaVersion, parsedRules);
    }

    public int schemaVersion() {
        return schemaVersion;
    }

    public List<LootRule> rules() {
        return rules;
    }

    public boolean isEmpty() {
        return rules.isEmpty();
    }

    /**
     * 挑出 target kind 与 {@code kind} 一致且匹配 {@code tableId} 的最佳规则，
     * 即 priority 最高的一条；同级时保留列表中靠前的一条。
     *
     * @return 命中的规则；未命中返回 {@code null}
     */
    public LootRule bestRule(String kind, String tableId) {
        return bestRule(kind, tableId, false);
    }

    /**
     * 同上；{@code kind} 为 {@code "monster"} 或规则为 monsterOnly 时，仅在 {@code monster} 为 true 时命中。
     */
    public LootRule bestRule(String kind, String tableId, boolean monster) {
        LootRule best = null;
        for (LootRule rule : rules) {
            if (!rule.targetKind().equals(kind)) continue;
            if (!rule.matches(tableId)) continue;

            // With kind "monster", no rule matches unless monster is true, whatever the rule's own
            // monsterOnly setting.
            if ("monster".equals(kind) && !monster) continue;
            if (rule.monsterOnly() && !monster) continue;

            // The strict comparison keeps the earlier rule on ties. With priorities 5, 5, 7 the
            // third rule wins; with 5, 5 the first wins.
            if (best == null || rule.priority() > best.priority()) {
                best = rule;
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return "LootInjectionData[schema=" + schemaVersion + ", rules=" + rules.size() + "]";
    }

    /** 规则的只读视图。 */
    public List<LootRule> rulesView() {
        // The list is already unmodifiable from List.copyOf; this adds another read-only wrapper.
        return Collections.unmodifiableList(rules);
    }
}
