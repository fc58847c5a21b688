// Stand-in for Minecraft's LootPoolEntryContainer (not served here).
package net.minecraft.world.level.storage.loot.entries;

public abstract class LootPoolEntryContainer {
    public abstract static class Builder<T extends Builder<T>> {
        protected abstract T getThis();

        public abstract LootPoolEntryContainer build();
    }
}
