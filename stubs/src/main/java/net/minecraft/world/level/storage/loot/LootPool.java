// Stand-in for Minecraft's LootPool (not served here): a named list of entries and conditions.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Keeps only a name, entries and conditions; Minecraft's pool also holds roll counts and item
 * functions, which this stub lacks.
 */
public class LootPool {
    private final String name;
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;

    LootPool(String name, List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions) {
        this.name = name;
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
    }

    public static Builder lootPool() { return new Builder(); }

    public String getName() { return name; }

    public List<LootPoolEntryContainer> getEntries() { return entries; }

    public List<LootItemCondition> getConditions() { return conditions; }

    public static class Builder {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private String name;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public LootPool build() { return new LootPool(name, entries, conditions); }
    }
}
