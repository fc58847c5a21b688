package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.item.CurioSlotUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Keeps curio-equipped items through death.
 *
 * <p>At {@link LivingDropsEvent} the items currently equipped via
 * {@link CurioSlotUtil} are matched against the drop list by item, data and count;
 * matching amounts are taken out of the drops, stored as copies, and given back
 * to the player on the death clone.
 */
@EventBusSubscriber(modid = "astral_dice")
public final class CurioDeathKeepHandler {

    private CurioDeathKeepHandler() {}

    /** uuid -> stacks to restore on respawn. */
    private static final Map<UUID, List<ItemStack>> STASH = new ConcurrentHashMap<>();

    /**
     * Runs at LOWEST priority so it sees the drop list after higher-priority listeners have
     * changed it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;

        // Matching is by item and data, so only dropped stacks identical to an equipped stack
        // count toward the kept amount.
        List<ItemStack> equipped = CurioSlotUtil.allEquipped(player);
        if (equipped.isEmpty()) return;

        // One copy per equipped stack, holding how many are still to keep. Drops are matched in
        // occurrence order until each count is used up.
        List<ItemStack> wanted = new ArrayList<>();
        for (ItemStack stack : equipped) {
            // Each equipped stack keeps its own count and data.
            wanted.add(stack.copy());
        }

        List<ItemStack> kept = new ArrayList<>();
        Iterator<ItemEntity> it = event.getDrops().iterator();
        while (it.hasNext()) {
            ItemStack drop = it.next().getItem();
            for (ItemStack want : wanted) {
                if (want.isEmpty() || !ItemStack.isSameItemSameComponents(want, drop)) continue;
                // Example: 3 still wanted and a drop of 5 keeps 3, leaving a drop of 2 in the world.
                int take = Math.min(want.getCount(), drop.getCount());
                ItemStack copy = drop.copy();
                copy.setCount(take);
                kept.add(copy);
                want.shrink(take);
                if (take >= drop.getCount()) {
                    it.remove();
                    break;
                } else {
                    drop.setCount(drop.getCount() - take);
                }
            }
        }

        // Replaces any earlier stash for this player that was never restored.
        if (!kept.isEmpty()) STASH.put(player.getUUID(), kept);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only a death clone restores; other clones leave the stash in place.
        if (!event.isWasDeath()) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;

        // Removing the entry means each stash is restored once.
        List<ItemStack> kept = STASH.remove(player.getUUID());
        if (kept == null || kept.isEmpty()) return;
        for (ItemStack stack : kept) {
            // Whatever the inventory cannot take is dropped into the world.
            if (!player.getInventory().add(stack)) player.drop(stack, false);
        }
    }
}
