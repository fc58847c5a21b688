// Stand-in for Minecraft's LootTable (not served here): holds its pools; loot is not rolled here.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<LootPool> pools;

    public LootTable(List<LootPool> pools) { this.pools = new ArrayList<>(pools); }

    /** NeoForge: the pool with that name, or null. */
    public LootPool getPool(String name) {
        for (LootPool pool : pools) if (name.equals(pool.getName())) return pool;
        return null;
    }

    /** NeoForge: adds a pool (names must be unique). */
    public void addPool(LootPool pool) {
        if (pool.getName() != null && getPool(pool.getName()) != null) throw new RuntimeException("Attempted to add a duplicate pool to loot table: " + pool.getName());
        pools.add(pool);
    }

    public List<LootPool> getPools() { return pools; }

    /** Loot is not rolled here: the container is left as it is. */
    public void fill(Container container, LootParams params, long seed) {}

    private void shuffleAndSplitItems(ObjectArrayList<ItemStack> items, int emptySlots, RandomSource random) {}
}
