/*
 * Merges every valid JSON object under astral_dice/shop in resource-id order, keeping the first
 * chip per id and the first card per item. The merged data goes to AstralDiceDataStore and to both
 * ChipShopCatalog and CardShopCatalog through applyData. If no file parses, the store is cleared
 * and both catalogs receive ShopData.empty(). Files that are not objects or fail to parse are
 * logged and skipped.
 */
package com.brinoren.astral_dice.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.brinoren.astral_dice.shop.CardShopCatalog;
import com.brinoren.astral_dice.shop.ChipShopCatalog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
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
 * Fabric 实现：读取 {@code data/<ns>/astral_dice/shop/*.json}，把所有有效文件的 chip/card 条目按
 * 资源 id 字典序合并（同 id 先到先得），写入 {@link AstralDiceDataStore} 并回注
 * {@link ChipShopCatalog}/{@link CardShopCatalog}。无有效文件时清空，并以空数据回注两个商店。
 */
public final class FabricShopDataReloadListener extends class_4309
        implements IdentifiableResourceReloadListener {
    public static final String DIRECTORY = "astral_dice/shop";

    private static final Logger LOGGER = LoggerFactory.getLogger(FabricShopDataReloadListener.class);

    public FabricShopDataReloadListener() {
        super(new Gson(), DIRECTORY);
    }

    @Override
    public class_2960 getFabricId() {
        // Builds a new id on each call, unlike the anvil listener's constant.
        return class_2960.method_60655("astral_dice", "shop_data");
    }

    protected void apply(Map<class_2960, JsonElement> files,
                         class_3300 resourceManager,
                         class_3695 profiler) {
        // LinkedHashMap keeps the order in which entries were first added, which becomes the list
        // order in the merged data.
        Map<String, ShopData.Chip> chips = new LinkedHashMap<>();
        Map<String, ShopData.Card> cards = new LinkedHashMap<>();
        // Counts files that parsed, even ones with no entries, so one valid empty file still
        // avoids the empty-data fallback.
        int validFiles = 0;
        // TreeMap 保证合并顺序按资源 id 字典序
        for (Map.Entry<class_2960, JsonElement> entry : new TreeMap<class_2960, JsonElement>(files).entrySet()) {
            class_2960 fileId = entry.getKey();
            try {
                JsonElement element = entry.getValue();
                if (element == null || !element.isJsonObject()) {
                    throw new IllegalArgumentException("文件内容不是 JSON 对象");
                }
                ShopData parsed = ShopData.parse(element.getAsJsonObject());
                // Incremented only after parse succeeds, so a file that throws is not counted.
                validFiles++;
                for (ShopData.Chip chip : parsed.chips()) {
                    // putIfAbsent makes the first file win: if a:x and b:y both define chip id
                    // "c1", a:x's entry is kept.
                    chips.putIfAbsent(chip.id(), chip);
                }
                for (ShopData.Card card : parsed.cards()) {
                    // Cards are deduplicated by their item field, not by a separate id.
                    cards.putIfAbsent(card.item(), card);
                }
            } catch (RuntimeException ex) {
                LOGGER.warn("[astral_dice] 跳过非法商店数据 {}: {}", fileId, ex.getMessage());
            }
        }
        // Zero valid files: the store is cleared and both catalogs get empty data.
        if (validFiles == 0) {
            AstralDiceDataStore.clearShop();
            ChipShopCatalog.applyData(ShopData.empty());
            CardShopCatalog.applyData(ShopData.empty());
            LOGGER.info("[astral_dice] 未找到有效的 data/*/astral_dice/shop/*.json，商店使用内置池");
            return;
        }
        // Values are copied into new lists in merge order.
        ShopData data = ShopData.of(new ArrayList<>(chips.values()), new ArrayList<>(cards.values()));
        AstralDiceDataStore.replaceShop(data);
        ChipShopCatalog.applyData(data);
        CardShopCatalog.applyData(data);
        LOGGER.info("[astral_dice] 商店数据已加载 {}（来自 {} 个文件）", data, validFiles);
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
