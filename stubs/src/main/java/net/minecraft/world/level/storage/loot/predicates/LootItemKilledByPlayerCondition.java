// Stand-in for Minecraft's LootItemKilledByPlayerCondition (not served here).
package net.minecraft.world.level.storage.loot.predicates;

public final class LootItemKilledByPlayerCondition implements LootItemCondition {
    private static final LootItemKilledByPlayerCondition INSTANCE = new LootItemKilledByPlayerCondition();

    private LootItemKilledByPlayerCondition() {}

    public static LootItemCondition.Builder killedByPlayer() { return () -> INSTANCE; }
}
