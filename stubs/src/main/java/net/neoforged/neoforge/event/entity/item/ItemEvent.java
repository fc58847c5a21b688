// Stand-in for NeoForge's ItemEvent (not served here): plain event bean.
package net.neoforged.neoforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class ItemEvent extends EntityEvent {
    private final ItemEntity entityItem;

    protected ItemEvent(ItemEntity item) { super(item); this.entityItem = item; }

    @Override public ItemEntity getEntity() { return entityItem; }
}
