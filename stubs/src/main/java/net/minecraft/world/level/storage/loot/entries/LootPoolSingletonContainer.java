// Stand-in for Minecraft's LootPoolSingletonContainer (not served here).
package net.minecraft.world.level.storage.loot.entries;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected int weight = 1;

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T> {
        protected int weight = 1;

        public T setWeight(int weight) {
            this.weight = weight;
            return getThis();
        }
    }
}
