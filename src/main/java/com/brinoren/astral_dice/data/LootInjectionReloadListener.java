/*
 * Loads loot-injection rule files from every data pack, merges them into one rule list and
 * installs it. prepare reads each JSON file under the directory into a sorted map and skips
 * unreadable or malformed ones. apply parses each object through LootInjectionData and keeps the
 * first rule seen for each id. It then stores the result in AstralDiceDataStore and passes it,
 * with the lootTables lookup, to LootInjectionHandler.inject. When no file parses, the store is
 * cleared instead and nothing is injected.
 */
package com.brinoren.astral_dice.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.brinoren.astral_dice.event.LootInjectionHandler;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.storage.loot.LootTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 战利品注入数据重载监听器。
 *
 * <p>监听 {@code data/<namespace>/astral_dice/loot/*.json}，按 {@code id} 合并去重
 * 后写入 {@link AstralDiceDataStore}，并把规则注入战利品表。
 * 没有任何有效文件时等价"零规则"——清空注入数据，不注入任何内容。
 */
public final class LootInjectionReloadListener extends SimplePreparableReloadListener<Map<Identifier, JsonElement>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(LootInjectionReloadListener.class);

    /**
     * The path is relative to each namespace's data folder, so data/<any
     * namespace>/astral_dice/loot/... is scanned.
     */
    public static final String DIRECTORY = "astral_dice/loot";

    /** 注入时使用的战利品表查找。 */
    private final HolderLookup.RegistryLookup<LootTable> lootTables;

    public LootInjectionReloadListener(HolderLookup.RegistryLookup<LootTable> lootTables) {
        this.lootTables = lootTables;
    }

    @Override
    protected Map<Identifier, JsonElement> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        // A TreeMap orders entries by Identifier, which fixes the merge order that apply relies
        // on.
        Map<Identifier, JsonElement> out = new TreeMap<>();
        Map<Identifier, Resource> resources = resourceManager.listResources(
                DIRECTORY, id -> id.getPath().endsWith(".json"));
        for (Map.Entry<Identifier, Resource> entry : resources.entrySet()) {
            try (Reader reader = entry.getValue().openAsReader()) {
                out.put(entry.getKey(), JsonParser.parseReader(reader));
            } catch (RuntimeException | IOException exception) {
                LOGGER.warn("[astral_dice] 跳过无法读取的战利品数据 {}: {}", entry.getKey(), exception.getMessage());
            }
        }
        return out;
    }

    @Override
    protected void apply(
            Map<Identifier, JsonElement> files,
            ResourceManager resourceManager,
            ProfilerFiller profiler) {
        Map<String, LootRule> rules = new LinkedHashMap<>();
        int valid = 0;
        // Copying into a TreeMap keeps iteration ordered whatever map is passed in. For example,
        // with a:astral_dice/loot/x.json and b:astral_dice/loot/x.json, rules from the a file win.
        for (Map.Entry<Identifier, JsonElement> entry : new TreeMap<>(files).entrySet()) {
            Identifier identifier = entry.getKey();
            try {
                JsonElement element = entry.getValue();
                if (element == null || !element.isJsonObject()) {
                    throw new IllegalArgumentException("文件内容不是 JSON 对象");
                }
                // The whole file is parsed before any rule is merged, so a file that throws
                // contributes nothing rather than a partial set.
                LootInjectionData parsed = LootInjectionData.parse(element.getAsJsonObject(), message ->
                        LOGGER.warn("[astral_dice] 战利品数据 {} 的 {}", identifier, message));
                // Counts files whose parse did not throw, however many rules each yields. One such
                // file is enough to replace the stored data rather than clear it.
                valid++;
                // 按 id 去重：先出现者优先（文件按 Identifier 字典序迭代，确定性）。
                for (LootRule rule : parsed.rules()) {
                    // Also catches duplicates within a single file. putIfAbsent returns the rule
                    // already present, and that rule stays.
                    if (rules.putIfAbsent(rule.id(), rule) != null) {
                        LOGGER.warn("[astral_dice] 战利品规则 id 重复，保留先出现的一条: {}", rule.id());
                    }
                }
            } catch (RuntimeException exception) {
                LOGGER.warn("[astral_dice] 跳过非法战利品数据 {}: {}", identifier, exception.getMessage());
            }
        }
        if (valid == 0) {
            // 整包无注入数据：零规则。
            AstralDiceDataStore.clearLoot();
            LOGGER.info("[astral_dice] 未找到有效的 data/*/astral_dice/loot/*.json，战利品注入停用（零规则）");
            return;
        }
        // Rules keep first-seen order from the LinkedHashMap.
        LootInjectionData data = LootInjectionData.of(new ArrayList<>(rules.values()));
        // The store is replaced before injection, so it already holds the new rules if inject
        // throws.
        AstralDiceDataStore.replaceLoot(data);
        // 把规则注入战利品表，返回新增的池数。
        int injected = LootInjectionHandler.inject(lootTables, data);
        LOGGER.info("[astral_dice] 战利品注入规则已加载 {} 条（来自 {} 个文件，注入 {} 个池）",
                rules.size(), valid, injected);
    }
}
