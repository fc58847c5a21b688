/*
 * Runs the mod's data generation in a few ways. It posts a client GatherDataEvent on the mod bus
 * and runs the two providers it collects, then checks item models, trader trade sets, tags and
 * trade files for each profession and level. A second test feeds shop data with no legendary cards
 * and expects the trade provider to fail. A third runs the full generator entry point and compares
 * its output byte for byte with the committed generated resources.
 */
package com.brinoren.astral_dice.datagen;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.item.ModItems;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.Main;
import net.minecraft.data.PackOutput;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class DataGenerationTest {

    @Test
    void dataRunWritesModelsAndTraderTradesForEveryLevel(@TempDir Path out) throws Exception {
        TestHost.server();
        // Output goes to the temporary directory, and lookups use the built-in registries, already
        // completed.
        GatherDataEvent.Client event = new GatherDataEvent.Client(new PackOutput(out),
                CompletableFuture.completedFuture(HolderLookup.Provider.ofBuiltIn()));
        ModLoader.modBus().post(event);
        List<DataProvider> providers = event.getProviders();
        // Exactly two providers are collected, and the first must be the item model provider, so
        // their order matters.
        assertEquals(2, providers.size());
        // Each run is joined so every file is written before it is read below.
        for (DataProvider provider : providers) provider.run(CachedOutput.NO_CACHE).join();

        ModItemModelProvider models = (ModItemModelProvider) providers.get(0);
        assertTrue(models.itemModels().flatItems.containsKey(ModItems.DICE.get()));
        assertTrue(models.itemModels().customModelItems.contains(ModItems.VACUUM_PIECE.get()));
        assertTrue(models.blockModels().itemModels.containsKey(ModBlocks.CARD_SHOP.get()));

        Path data = out.resolve("data/astral_dice");
        // Covers both professions at levels 1 to 5. For example, card_trader level 3 needs
        // trade_set/card_trader/level_3.json with amount 2.0 referencing
        // "#astral_dice:card_trader/level_3".
        for (String prof : List.of("card_trader", "chip_trader")) {
            for (int level = 1; level <= 5; level++) {
                JsonObject set = read(data.resolve("trade_set/" + prof + "/level_" + level + ".json"));
                assertEquals(2.0, set.get("amount").getAsDouble());
                assertEquals("#astral_dice:" + prof + "/level_" + level, set.get("trades").getAsString());
                JsonObject tag = read(data.resolve("tags/villager_trade/" + prof + "/level_" + level + ".json"));
                // A level with an empty trade tag fails with the profession and level in the
                // message.
                assertFalse(tag.getAsJsonArray("values").isEmpty(), prof + " level " + level);
                for (var trade : tag.getAsJsonArray("values")) {
                    // Drops the "astral_dice:" prefix so each tag entry maps to a villager_trade
                    // file path.
                    String path = trade.getAsString().substring("astral_dice:".length());
                    assertTrue(Files.exists(data.resolve("villager_trade/" + path + ".json")), path);
                }
            }
        }
    }

    @Test
    void traderLevelLeftWithoutCardsByShopDataFailsTheRun(@TempDir Path dir) throws Exception {
        Path shop = dir.resolve("data/astral_dice/astral_dice/shop/a.json");
        Files.createDirectories(shop.getParent());
        // Rare and epic cards only: card trader level 5 (legendary) has nothing to sell.
        Files.writeString(shop, "{\"schema_version\": 1, \"cards\": [{\"item\": \"astral_dice:fu_card\", \"weight\": 6},"
                + " {\"item\": \"astral_dice:hamburger\", \"weight\": 3}]}");
        try {
            // The reload sees only the temporary shop file. The finally block puts the classpath
            // data back even when an assertion fails.
            TestHost.server().reloadResources(new ClasspathResourceManager(PackType.SERVER_DATA,
                    new URLClassLoader(new URL[] {dir.toUri().toURL()}, null)));
            DataProvider trades = new ModVillagerTradeProvider(new PackOutput(dir.resolve("out")),
                    CompletableFuture.completedFuture(HolderLookup.Provider.ofBuiltIn()));
            // The provider throws straight from run, not through the returned future. Its message
            // starts with the profession in brackets and names level 5.
            IllegalStateException e = assertThrows(IllegalStateException.class, () -> trades.run(CachedOutput.NO_CACHE));
            assertTrue(e.getMessage().startsWith("[card_trader] 等级 5 "), e.getMessage());
        } finally {
            TestHost.server().reloadResources();
        }
    }

    @Test
    void committedGeneratedResourcesMatchAFreshDataRun(@TempDir Path out) throws Exception {
        // Runs the full data generator entry point with the temporary directory as its argument.
        Main.main(new String[] {out.toString()});
        // The committed tree is found relative to the working directory. Both trees become sorted
        // maps from relative path to file text, so any added, missing or changed file fails.
        assertEquals(files(Path.of("../src/generated/resources")), files(out), "stale: rerun the README's data run");
    }

    private static Map<Path, String> files(Path root) throws Exception {
        Map<Path, String> files = new TreeMap<>();
        try (Stream<Path> walk = Files.walk(root)) {
            // Only regular files are read; directories are skipped.
            for (Path file : walk.filter(Files::isRegularFile).toList()) files.put(root.relativize(file), Files.readString(file));
        }
        return files;
    }

    private static JsonObject read(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
