// Stand-in for NeoForge's ItemTossEvent (not served here): fired when a player throws an item.
package net.neoforged.neoforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public class ItemTossEvent extends ItemEvent implements ICancellableEvent {
    private final Player player;

    public ItemTossEvent(ItemEntity item, Player player) { super(item); this.player = player; }

    public Player getPlayer() { return player; }
}
