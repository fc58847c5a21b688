/*
 * Loads shop files from every data pack, merges them and pushes the result to both shop catalogs.
 * prepare reads each JSON file under the directory into a sorted map and drops unreadable or
 * malformed ones. apply parses each through ShopData.parse and keeps the first chip per id and the
 * first card per item. It then stores the merged ShopData in AstralDiceDataStore and passes the
 * same instance to ChipShopCatalog and CardShopCatalog. With no valid file it clears the store and
 * passes ShopData.empty() to both catalogs instead.
 */
package com.brinoren.astral_dice.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.brinoren.astral_dice.shop.CardShopCatalog;
import com.brinoren.astral_dice.shop.ChipShopCatalog;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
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
 * 商店数据重载监听器：{@code data/<namespace>/astral_dice/shop/*.json}。
 *
 * <p>按 {@code id}（筹码）/ {@code item}（卡牌）字典序首见生效合并后写入
 * {@link AstralDiceDataStore}，同步推给两个目录（{@link ChipShopCatalog} /
 * {@link CardShopCatalog}）。
 * 没有有效文件 → 清空商店数据 + 两个目录回退内置池。
 */
public final class ShopDataReloadListener extends SimplePreparableReloadListener<Map<Identifier, JsonElement>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ShopDataReloadListener.class);

    public static final String DIRECTORY = "astral_dice/shop";

    @Override
    protected Map<Identifier, JsonElement> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        // Ordering by Identifier makes the first-seen merge in apply the same on every reload.
        Map<Identifier, JsonElement> out = new TreeMap<>();
        for (Map.Entry<Identifier, Resource> entry : resourceManager.listResources(
                DIRECTORY, id -> id.getPath().endsWith(".json")).entrySet()) {
            try (Reader reader = entry.getValue().openAsReader()) {
                out.put(entry.getKey(), JsonParser.parseReader(reader));
            } catch (RuntimeException | IOException exception) {
                LOGGER.warn("[astral_dice] 跳过无法读取的商店数据 {}: {}", entry.getKey(), exception.getMessage());
            }
        }
        return out;
    }

    @Override
    protected void apply(Map<Identifier, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<String, ShopData.Chip> chips = new LinkedHashMap<>();
        Map<String, ShopData.Card> cards = new LinkedHashMap<>();
        int valid = 0;
        // Re-sorting keeps the order whatever map is passed in. A chip in
        // a:astral_dice/shop/x.json beats a same-id chip in b:astral_dice/shop/x.json.
        for (Map.Entry<Identifier, JsonElement> entry : new TreeMap<>(files).entrySet()) {
            Identifier identifier = entry.getKey();
            try {
                JsonElement element = entry.getValue();
                if (element == null || !element.isJsonObject()) {
                    throw new IllegalArgumentException("文件内容不是 JSON 对象");
                }
                // The file is parsed in full before merging, so one bad entry means it contributes
                // no chips or cards at all.
                ShopData parsed = ShopData.parse(element.getAsJsonObject());
                // A file with a valid schema_version but no entries still counts. The merged data
                // then replaces the store even if it is empty.
                valid++;
                // 按 key 去重：先出现者优先（字典序迭代，确定性）。
                for (ShopData.Chip chip : parsed.chips()) {
                    // Unlike the loot listener, this listener drops duplicates without a log line.
                    chips.putIfAbsent(chip.id(), chip);
                }
                for (ShopData.Card card : parsed.cards()) {
                    cards.putIfAbsent(card.item(), card);
                }
            } catch (RuntimeException exception) {
                LOGGER.warn("[astral_dice] 跳过非法商店数据 {}: {}", identifier, exception.getMessage());
            }
        }
        if (valid == 0) {
            // 没有有效数据：回退内置池。
            AstralDiceDataStore.clearShop();
            // Each catalog still gets an applyData call on this path, with an empty ShopData
            // rather than the previous data.
            ChipShopCatalog.applyData(ShopData.empty());
            CardShopCatalog.applyData(ShopData.empty());
            LOGGER.info("[astral_dice] 未找到有效的 data/*/astral_dice/shop/*.json，商店使用内置池");
            return;
        }
        ShopData data = ShopData.of(new ArrayList<>(chips.values()), new ArrayList<>(cards.values()));
        // The store is updated before the catalogs, in the same order as on the empty path.
        AstralDiceDataStore.replaceShop(data);
        ChipShopCatalog.applyData(data);
        CardShopCatalog.applyData(data);
        LOGGER.info("[astral_dice] 商店数据已加载 {}（来自 {} 个文件）", data, valid);
    }
}
