/*
 * Finds every .json resource under astral_dice/anvil and installs one of them as the active anvil
 * settings. prepare reads each file into a JsonElement keyed by its Identifier and skips files
 * that fail to open or parse. apply then parses them in Identifier order, keeps the last one that
 * parses, and hands it to AstralDiceDataStore in one call. When none parses, apply clears the
 * store back to the built-in fallback.
 */
package com.brinoren.astral_dice.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 加载 {@code data/<namespace>/astral_dice/anvil/*.json}。
 *
 * <p>多份 JSON 时按资源 id 字典序只采用最后一份。无法读取或解析失败的文件整份跳过并记录警告；
 * 没有任何可用文件时，回退到内置 {@link AnvilUpgradeData#fallback()}。
 *
 * <p>选出的数据在 {@link #apply} 中通过 {@link AstralDiceDataStore#replaceAnvil} 整体替换，
 * 避免逐份写入造成的半更新。
 */
public final class AnvilUpgradeReloadListener extends SimplePreparableReloadListener<Map<Identifier, JsonElement>> {

    public static final String DIRECTORY = "astral_dice/anvil";

    private static final Logger LOGGER = LoggerFactory.getLogger(AnvilUpgradeReloadListener.class);

    @Override
    protected Map<Identifier, JsonElement> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        // A TreeMap keeps the files in Identifier order for apply.
        Map<Identifier, JsonElement> result = new TreeMap<>();
        for (Map.Entry<Identifier, Resource> entry
                : resourceManager.listResources(DIRECTORY, id -> id.getPath().endsWith(".json")).entrySet()) {
            try (Reader reader = entry.getValue().openAsReader()) {
                result.put(entry.getKey(), JsonParser.parseReader(reader));
            } catch (RuntimeException | IOException ex) {
                LOGGER.warn("[astral_dice] 跳过无法读取的铁砧数据 {}: {}", entry.getKey(), ex.getMessage());
            }
        }
        return result;
    }

    @Override
    protected void apply(Map<Identifier, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        AnvilUpgradeData chosen = null;
        Identifier chosenId = null;
        // Re-sorting here keeps "last one wins" deterministic even if the map passed in is not
        // sorted.
        for (Map.Entry<Identifier, JsonElement> entry : new TreeMap<>(files).entrySet()) {
            try {
                JsonElement element = entry.getValue();
                if (element == null || !element.isJsonObject()) {
                    throw new IllegalArgumentException("文件内容不是 JSON 对象");
                }
                AnvilUpgradeData parsed = AnvilUpgradeData.parse(element.getAsJsonObject());
                // A later valid file replaces an earlier one, while an invalid later file is
                // skipped without discarding the earlier choice.
                if (chosen != null) {
                    LOGGER.warn("[astral_dice] 存在多份铁砧数据，按资源 id 字典序只采用最后一份: 忽略 {} 采用 {}",
                            chosenId, entry.getKey());
                }
                chosen = parsed;
                chosenId = entry.getKey();
            } catch (RuntimeException ex) {
                LOGGER.warn("[astral_dice] 跳过非法铁砧数据 {}: {}", entry.getKey(), ex.getMessage());
            }
        }

        // Calling clearAnvil, rather than leaving the store as it is, keeps values from an earlier
        // reload from staying active.
        if (chosen == null) {
            AstralDiceDataStore.clearAnvil();
            LOGGER.info("[astral_dice] 未找到有效的 data/*/" + DIRECTORY + "/*.json，星愿铁砧回退内置兜底数值");
            return;
        }

        AstralDiceDataStore.replaceAnvil(chosen);
        LOGGER.info("[astral_dice] 铁砧数据已加载 {} -> {}", chosenId, chosen);
    }
}
