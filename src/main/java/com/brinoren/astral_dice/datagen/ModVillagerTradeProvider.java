/*
 * Generates data-pack JSON for the villager trades of two professions, card_trader and
 * chip_trader. run first fills three insertion-ordered maps in memory through addProfession:
 * trades, tags listing trade ids per level, and trade sets pointing at those tags. It then waits
 * for the registry lookup, writes every trade with VillagerTrade.CODEC and every tag and trade set
 * as raw JSON through saveStable, and returns one future covering all writes. Each profession gets
 * exactly five levels, and generation fails if any level has nothing to sell.
 */
package com.brinoren.astral_dice.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brinoren.astral_dice.trade.CardTraderTrades;
import com.brinoren.astral_dice.trade.ChipTraderTrades;
import com.brinoren.astral_dice.trade.VillagerTradeEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.TradeCost;
import net.minecraft.world.item.trading.VillagerTrade;

public class ModVillagerTradeProvider implements DataProvider {

    /**
     * How many offers a trade set draws from its level's tag; it is written as a float into the
     * set's "amount" field.
     */
    private static final int OFFERS_PER_LEVEL = 2;

    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;

    public ModVillagerTradeProvider(
            PackOutput output,
            CompletableFuture<HolderLookup.Provider> lookupProvider
    ) {
        this.output = output;
        this.lookupProvider = lookupProvider;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // LinkedHashMap keeps insertion order, so files are written profession by profession,
        // level by level.
        Map<Identifier, VillagerTrade> trades = new LinkedHashMap<>();
        Map<Identifier, JsonObject> tags = new LinkedHashMap<>();
        Map<Identifier, JsonObject> tradeSets = new LinkedHashMap<>();

        addProfession(trades, tags, tradeSets,
                "card_trader",
                CardTraderTrades.tradeEntries(),
                CardTraderTrades.exchangeEntry());

        addProfession(trades, tags, tradeSets,
                "chip_trader",
                ChipTraderTrades.tradeEntries(),
                ChipTraderTrades.exchangeEntry());

        // join blocks until registries resolve; only the trade writes use them, because encoding
        // through VillagerTrade.CODEC needs the lookup while tags and sets are plain JSON.
        HolderLookup.Provider registries = lookupProvider.join();

        PackOutput.PathProvider tradePath =
                output.createRegistryElementsPathProvider(Registries.VILLAGER_TRADE);

        PackOutput.PathProvider tagPath =
                output.createRegistryTagsPathProvider(Registries.VILLAGER_TRADE);

        PackOutput.PathProvider tradeSetPath =
                output.createRegistryElementsPathProvider(Registries.TRADE_SET);

        List<CompletableFuture<?>> futures = new ArrayList<>();

        for (var entry : trades.entrySet()) {
            futures.add(DataProvider.saveStable(
                    cache,
                    registries,
                    VillagerTrade.CODEC,
                    entry.getValue(),
                    tradePath.json(entry.getKey())
            ));
        }

        for (var entry : tags.entrySet()) {
            futures.add(DataProvider.saveStable(
                    cache,
                    entry.getValue(),
                    tagPath.json(entry.getKey())
            ));
        }

        for (var entry : tradeSets.entrySet()) {
            futures.add(DataProvider.saveStable(
                    cache,
                    entry.getValue(),
                    tradeSetPath.json(entry.getKey())
            ));
        }

        // The returned future completes once every write has finished, and completes exceptionally
        // if any write fails.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Astral Dice villager trades";
    }

    private static void addProfession(
            Map<Identifier, VillagerTrade> trades,
            Map<Identifier, JsonObject> tags,
            Map<Identifier, JsonObject> tradeSets,
            String profession,
            List<VillagerTradeEntry> entries,
            VillagerTradeEntry exchange
    ) {
        // Levels are fixed at 1 to 5, so an entry whose level is outside that range is never
        // emitted.
        for (int level = 1; level <= 5; level++) {
            JsonArray values = new JsonArray();

            for (VillagerTradeEntry entry : entries) {
                if (entry.level() != level) {
                    continue;
                }

                // For example, card_trader, level 2 and an item path foo give
                // astral_dice:card_trader/level_2/foo; the same item twice at one level yields the
                // same id, so the later trade replaces the earlier in the map.
                Identifier id = id(profession + "/level_" + level + "/" + pathOf(entry.item()));
                trades.put(id, toTrade(entry));
                values.add(id.toString());
            }

            // The emerald-to-coin exchange is added only at its own level, after that level's
            // regular entries; if its level is outside 1 to 5 it is not written.
            if (level == exchange.level()) {
                Identifier id = id(profession + "/level_" + level + "/emerald_to_star_coin");
                trades.put(id, toTrade(exchange));
                values.add(id.toString());
            }

            // A level with no ids would produce an empty tag and a trade set with nothing to
            // offer, so generation stops here instead.
            if (values.isEmpty()) {
                throw new IllegalStateException(
                        "[" + profession + "] 等级 " + level + " 没有任何可售商品，无法生成 TradeSet（检查 CardTraderTrades/ChipTraderTrades 的档位池）"
                );
            }

            JsonObject tag = new JsonObject();
            tag.add("values", values);
            tags.put(id(profession + "/level_" + level), tag);

            JsonObject set = new JsonObject();
            set.addProperty("amount", (float) OFFERS_PER_LEVEL);
            // The "#" reference names the tag stored at the same id just above, tying each set to
            // its level's trade list.
            set.addProperty("trades", "#astral_dice:" + profession + "/level_" + level);
            tradeSets.put(id(profession + "/level_" + level), set);
        }
    }

    /**
     * Builds a trade that costs the entry's emerald price and gives one of its item, passing the
     * entry's use limit, xp and reputation discount, with an empty Optional and empty list for the
     * remaining arguments.
     */
    private static VillagerTrade toTrade(VillagerTradeEntry entry) {
        TradeCost wants = new TradeCost(
                Items.EMERALD,
                entry.emeraldPrice()
        );

        ItemStackTemplate gives = new ItemStackTemplate(entry.item(), 1);

        return new VillagerTrade(
                wants,
                gives,
                entry.maxUses(),
                entry.xp(),
                entry.reputationDiscount(),
                Optional.empty(),
                List.of()
        );
    }

    private static String pathOf(Item item) {
        Identifier key = BuiltInRegistries.ITEM.getKey(item);
        // A null key falls back to "unknown" rather than failing, so such items still get an id.
        return key == null ? "unknown" : key.getPath();
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("astral_dice", path);
    }
}
