/*
 * Loads anvil upgrade JSON from the astral_dice/anvil directory through the superclass, parses
 * each file with AnvilUpgradeData.parse in resource-id order and keeps the last one that parses.
 * Each file it parses after an earlier valid one logs which id is dropped, and invalid files are
 * logged and skipped. The chosen data replaces AstralDiceDataStore's anvil data; with none, that
 * data is cleared instead.
 */
package com.brinoren.astral_dice.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_3695;
import net.minecraft.class_4309;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric 实现：读取 {@code data/<ns>/astral_dice/anvil/*.json}，按资源 id 的
 * 字典序排序采用其中最后一份；没有有效文件时清空，让星愿铁砧回退到内置兜底数值。
 */
public final class FabricAnvilUpgradeReloadListener extends class_4309
        implements IdentifiableResourceReloadListener {
    public static final String DIRECTORY = "astral_dice/anvil";
    /**
     * Fixed id returned by getFabricId for this listener.
     */
    private static final class_2960 FABRIC_ID =
            class_2960.method_60655("astral_dice", "anvil_upgrade");
    private static final Logger LOGGER = LoggerFactory.getLogger(FabricAnvilUpgradeReloadListener.class);

    public FabricAnvilUpgradeReloadListener() {
        super(new Gson(), DIRECTORY);
    }

    @Override
    public class_2960 getFabricId() {
        return FABRIC_ID;
    }

    /**
     * With valid files a:x and b:y, b:y is kept and a warning names a:x as ignored; a failing file
     * in between neither replaces nor clears the current choice.
     */
    protected void apply(Map<class_2960, JsonElement> files,
                         class_3300 resourceManager,
                         class_3695 profiler) {
        AnvilUpgradeData chosen = null;
        class_2960 chosenId = null;
        // TreeMap 按资源 id 字典序遍历，最后一份生效
        for (Map.Entry<class_2960, JsonElement> entry : new TreeMap<class_2960, JsonElement>(files).entrySet()) {
            try {
                JsonElement element = entry.getValue();
                // Non-object content is thrown as an exception so it lands in the same catch and
                // is logged as a skipped file.
                if (element == null || !element.isJsonObject()) {
                    throw new IllegalArgumentException("文件内容不是 JSON 对象");
                }
                AnvilUpgradeData parsed = AnvilUpgradeData.parse(element.getAsJsonObject());
                // The override warning fires only when an earlier file already parsed.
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
        // Reached when files is empty or every file failed.
        if (chosen == null) {
            AstralDiceDataStore.clearAnvil();
            LOGGER.info("[astral_dice] 未找到有效的 data/*/astral_dice/anvil/*.json，"
                    + "星愿铁砧回退内置兜底数值");
            return;
        }
        AstralDiceDataStore.replaceAnvil(chosen);
        LOGGER.info("[astral_dice] 铁砧数据已加载 {} -> {}", chosenId, chosen);
    }

    @Override
    protected void method_18788(Map<class_2960, JsonElement> prepared, class_3300 resourceManager, class_3695 profiler) {
        apply(prepared, resourceManager, profiler);
    }

    @Override
    protected Map<class_2960, JsonElement> method_18789(class_3300 resourceManager, class_3695 profiler) {
        return super.method_20731(resourceManager, profiler);
    }
}
