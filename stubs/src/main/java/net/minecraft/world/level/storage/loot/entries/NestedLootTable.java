// Stand-in for Minecraft's NestedLootTable (not served here): an entry that points at another loot table.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class NestedLootTable extends LootPoolSingletonContainer {
    private final ResourceKey<LootTable> table;

    NestedLootTable(ResourceKey<LootTable> table, int weight) {
        this.table = table;
        this.weight = weight;
    }

    public ResourceKey<LootTable> table() { return table; }

    public static LootPoolSingletonContainer.Builder<?> lootTableReference(ResourceKey<LootTable> table) {
        return new Ref(table);
    }

    private static final class Ref extends LootPoolSingletonContainer.Builder<Ref> {
        private final ResourceKey<LootTable> table;

        Ref(ResourceKey<LootTable> table) { this.table = table; }

        @Override
        protected Ref getThis() { return this; }

        @Override
        public LootPoolEntryContainer build() { return new NestedLootTable(table, weight); }
    }
}
