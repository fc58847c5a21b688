// Stand-in for NeoForge's DeferredItem (not served here): plain working replacement, members the mod calls.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> implements ItemLike {
    protected DeferredItem(ResourceKey<Item> key) {
        super(Registries.ITEM, key);
    }

    @Override
    public Item asItem() {
        return get();
    }
}
