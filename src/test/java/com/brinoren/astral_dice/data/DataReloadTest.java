/*
 * Reloads the server against temporary datapacks and checks how AstralDiceDataStore, the shop
 * catalogs and loot tables react. Each test writes JSON under
 * data/<namespace>/astral_dice/{anvil,loot,shop}/ into a fresh directory. It then reloads the
 * server with only that directory and asserts which files were accepted, skipped or merged.
 * Afterwards it reloads from the normal classpath so one test's data never reaches the next.
 */
package com.brinoren.astral_dice.data;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.shop.CardShopCatalog;
import com.brinoren.astral_dice.shop.ChipShopCatalog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** data/<ns>/astral_dice/{anvil,loot,shop}/*.json loaded by the server's reload. */
class DataReloadTest {

    @BeforeAll
    static void boot() {
        // One server is shared by every test in the class.
        TestHost.server();
    }

    @AfterEach
    void restoreClasspathData() {
        // Reloading without arguments brings back the normal classpath data after each test.
        TestHost.server().reloadResources();
    }

    /** Reloads the server with only these files (paths under data/). */
    private static void reload(Map<String, String> files) {
        try {
            Path dir = Files.createTempDirectory("astral_data");
            for (Map.Entry<String, String> e : files.entrySet()) {
                // A key such as "other/astral_dice/anvil/b.json" is written to
                // data/other/astral_dice/anvil/b.json inside the temporary directory.
                Path file = dir.resolve("data/" + e.getKey());
                Files.createDirectories(file.getParent());
                Files.writeString(file, e.getValue());
            }
            // A null parent stops the loader from falling back to the test classpath, so only the
            // written files are visible to the reload.
            URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, null);
            TestHost.server().reloadResources(new ClasspathResourceManager(PackType.SERVER_DATA, loader));
        } catch (IOException e) {
            // I/O failures are rethrown unchecked so tests need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    void anvilTakesTheLastValidFileAndSkipsBrokenOnes() {
        // b.json is the last file that is accepted and wins over a.json. c.json (schema version 2)
        // and d.json (xp cost 0) are skipped. maxStar ends at 3, not a.json's 2, so fields are not
        // merged across files.
        reload(Map.of(
                "astral_dice/astral_dice/anvil/a.json", "{\"star_coin_costs\": [5, 6, 7], \"max_star\": 2}",
                "other/astral_dice/anvil/b.json", "{\"schema_version\": 1, \"star_coin_costs\": [9, 8, 7], \"xp_cost_normal\": 4, \"materials\": {\"astral_dice:star_coin\": 2}}",
                "other/astral_dice/anvil/c.json", "{\"schema_version\": 2}",
                "other/astral_dice/anvil/d.json", "{\"xp_cost_normal\": 0}"));
        assertTrue(AstralDiceDataStore.anvilLoaded());
        AnvilUpgradeData anvil = AstralDiceDataStore.anvil();
        assertEquals(List.of(9, 8, 7), anvil.starCoinCosts());
        assertEquals(4, anvil.xpCostNormal());
        assertEquals(3, anvil.maxStar());
        assertEquals(2, anvil.denomination("astral_dice:star_coin"));
    }

    @Test
    void anvilWithoutAValidFileFallsBackToBuiltInValues() {
        // A file with only max_star still loads. This makes sure the flag is true before the next
        // reload has to turn it off again.
        reload(Map.of("astral_dice/astral_dice/anvil/a.json", "{\"max_star\": 5}"));
        assertTrue(AstralDiceDataStore.anvilLoaded());
        // Every file here is rejected: an empty cost list, a top-level array, a zero coin
        // denomination and malformed JSON. Nothing from the previous reload is kept.
        reload(Map.of(
                "astral_dice/astral_dice/anvil/a.json", "{\"star_coin_costs\": []}",
                "astral_dice/astral_dice/anvil/b.json", "[1, 2]",
                "astral_dice/astral_dice/anvil/c.json", "{\"materials\": {\"astral_dice:star_coin\": 0}}",
                "astral_dice/astral_dice/anvil/d.json", "{ broken"));
        assertFalse(AstralDiceDataStore.anvilLoaded());
        // The fallback is the exact shared instance, with star coin costs of 15, 20 and 25.
        assertSame(AnvilUpgradeData.fallback(), AstralDiceDataStore.anvil());
        assertEquals(List.of(15, 20, 25), AstralDiceDataStore.anvil().starCoinCosts());
    }

    @Test
    void lootRulesLoadAndInjectAPoolIntoMatchingTables() {
        // The tables are fetched, or registered empty, before the reload, so the pools injected
        // during reload show up on these same objects.
        LootTable chest = table("chests/buried_treasure");
        LootTable zombie = table("entities/zombie");
        LootTable villager = table("entities/villager");
        LootTable fishing = table("gameplay/fishing");
        // In a.json the uppercase "CHEST" kind is accepted. bad_chest, which asks a chest rule for
        // a player kill, is rejected, and so is the malformed "Bad Id". monster_drop has priority
        // 2 and entity_drop has priority 1. b.json repeats the chest_gift id with another table,
        // and c.json has schema version 2.
        reload(Map.of(
                "astral_dice/astral_dice/loot/a.json", """
                        {"schema_version": 1, "rules": [
                          {"id": "chest_gift", "target_kind": "CHEST", "targets": ["minecraft:chests/*"], "table": "astral_dice:chests/gift"},
                          {"id": "bad_chest", "target_kind": "chest", "targets": ["minecraft:chests/x"], "table": "astral_dice:t", "require_player_kill": true},
                          {"id": "Bad Id", "target_kind": "entity", "targets": ["minecraft:zombie"], "table": "astral_dice:t"},
                          {"id": "monster_drop", "priority": 2, "target_kind": "monster", "targets": ["minecraft:zombie", "minecraft:villager"], "table": "astral_dice:entities/soul", "require_player_kill": true},
                          {"id": "entity_drop", "priority": 1, "target_kind": "entity", "targets": ["minecraft:zombie", "minecraft:villager"], "table": "astral_dice:entities/coin"}
                        ]}""",
                "astral_dice/astral_dice/loot/b.json", "{\"rules\": [{\"id\": \"chest_gift\", \"target_kind\": \"chest\", \"targets\": [\"minecraft:chests/buried_treasure\"], \"table\": \"astral_dice:other\"}]}",
                "astral_dice/astral_dice/loot/c.json", "{\"schema_version\": 2, \"rules\": []}"));

        // Only three rules survive, in this order.
        assertEquals(List.of("chest_gift", "monster_drop", "entity_drop"),
                AstralDiceDataStore.loot().rules().stream().map(LootRule::id).toList());
        assertEquals("astral_dice:chests/gift", nestedTable(chest.getPool("astral_dice:chest_gift")));
        LootPool zombiePool = zombie.getPool("astral_dice:monster_drop");
        assertEquals("astral_dice:entities/soul", nestedTable(zombiePool));
        // The player-kill requirement becomes the single condition on the zombie's pool.
        assertEquals(1, zombiePool.getConditions().size());
        assertEquals("astral_dice:entities/coin", nestedTable(villager.getPool("astral_dice:entity_drop")));
        // The fishing table matches no rule and stays without pools.
        assertTrue(fishing.getPools().isEmpty());
    }

    @Test
    void lootWithoutAValidFileClearsTheRules() {
        reload(Map.of("astral_dice/astral_dice/loot/a.json", "{\"rules\": [{\"id\": \"x\", \"target_kind\": \"chest\", \"targets\": [\"minecraft:chests/a\"], \"table\": \"astral_dice:t\"}]}"));
        assertEquals(1, AstralDiceDataStore.loot().rules().size());
        // "rules" given as an object instead of an array makes the file invalid. The rule from the
        // previous reload is cleared, not kept.
        reload(Map.of("astral_dice/astral_dice/loot/a.json", "{\"rules\": {}}"));
        assertTrue(AstralDiceDataStore.loot().isEmpty());
        assertFalse(AstralDiceDataStore.lootLoaded());
        // The loot is reported as resolved even though no file loaded.
        assertTrue(AstralDiceDataStore.lootResolved());
    }

    @Test
    void shopFilesReplaceBothCatalogsAndOneBadEntryRejectsItsFile() {
        // a.json, b.json and c.json are all well formed, but the asserted catalog holds only
        // a.json's test_chip and its card. b.json's tier-3 test_chip and c.json's chips do not
        // appear.
        reload(Map.of(
                "astral_dice/astral_dice/shop/a.json", """
                        {"schema_version": 1,
                         "chips": [{"id": "test_chip", "tier": 2, "school": "mark", "category": "attack"},
                                   {"id": "odd_chip", "tier": 1, "school": "cosmic", "category": "attack"}],
                         "cards": [{"item": "astral_dice:fu_card", "weight": 3, "combat": true}]}""",
                "astral_dice/astral_dice/shop/b.json", "{\"schema_version\": 1, \"chips\": [{\"id\": \"test_chip\", \"tier\": 3, \"school\": \"heal\", \"category\": \"heal\"}]}",
                "astral_dice/astral_dice/shop/c.json", "{\"schema_version\": 1, \"chips\": [{\"id\": \"c_chip\", \"tier\": 1, \"school\": \"mark\", \"category\": \"heal\"}, {\"id\": \"d_chip\", \"tier\": 4, \"school\": \"mark\", \"category\": \"heal\"}]}"));

        assertTrue(AstralDiceDataStore.shopLoaded());
        assertEquals(List.of(new ChipShopCatalog.Entry("test_chip", 2, ChipShopCatalog.School.MARK, ChipShopCatalog.Category.ATTACK)),
                ChipShopCatalog.entries());
        List<CardShopCatalog.PoolEntry> cards = CardShopCatalog.entries();
        assertEquals(1, cards.size());
        assertSame(ModItems.FU_CARD.get(), cards.get(0).item().get());
        // fu_card with weight 3 and combat set is classed as an EPIC tier card.
        assertEquals(CardShopCatalog.Tier.EPIC, CardShopCatalog.tierOf(cards.get(0)));
    }

    @Test
    void shopWithoutAValidFileKeepsTheBuiltInPools() {
        List<ChipShopCatalog.Entry> chips = ChipShopCatalog.entries();
        List<CardShopCatalog.PoolEntry> cards = CardShopCatalog.entries();
        // A valid cards-only file replaces the card catalog list.
        reload(Map.of("astral_dice/astral_dice/shop/a.json", "{\"schema_version\": 1, \"cards\": [{\"item\": \"astral_dice:fu_card\", \"weight\": 6}]}"));
        assertNotSame(cards, CardShopCatalog.entries());
        // Without schema_version the shop file is rejected. Both catalogs then return to the exact
        // built-in list objects captured at the start.
        reload(Map.of("astral_dice/astral_dice/shop/a.json", "{\"chips\": [{\"id\": \"x\", \"tier\": 1, \"school\": \"mark\", \"category\": \"heal\"}]}"));
        assertFalse(AstralDiceDataStore.shopLoaded());
        assertSame(chips, ChipShopCatalog.entries());
        assertSame(cards, CardShopCatalog.entries());
        assertFalse(chips.isEmpty());
    }

    private static LootTable table(String path) {
        // Takes the vanilla loot table registry. Any table it lacks is registered empty, so the
        // test always has a table to inject into.
        MappedRegistry<LootTable> registry = BuiltInRegistries.registryFor(Registries.LOOT_TABLE);
        Identifier id = Identifier.withDefaultNamespace(path);
        return registry.getOptional(id).orElseGet(() -> Registry.register(registry, id, new LootTable(List.of())));
    }

    private static String nestedTable(LootPool pool) {
        assertNotNull(pool);
        // The pool's first entry must be a NestedLootTable, otherwise the cast throws; this
        // returns the id of the table it points to.
        return ((NestedLootTable) pool.getEntries().get(0)).table().identifier().toString();
    }
}
