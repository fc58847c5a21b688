// Stand-in for Minecraft's LootItemCondition (not served here).
package net.minecraft.world.level.storage.loot.predicates;

public interface LootItemCondition {
    @FunctionalInterface
    interface Builder {
        LootItemCondition build();
    }
}
