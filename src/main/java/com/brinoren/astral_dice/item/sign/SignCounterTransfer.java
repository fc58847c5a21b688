package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.item.CurioSlotUtil;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/*
 * Clears a sign's per-stack counters when an equipped sign stack is moved
 * out by a quick-move (shift-click), so the moved stack does not carry the
 * old counters along.
 */
public final class SignCounterTransfer {
    /** A shift-click in progress for an equipped sign stack. */
    private record QuickMove(Player wearer, ItemStack source, SignStackCounters counters) {}

    /** The quick-move currently being handled on this thread. */
    private static final ThreadLocal<QuickMove> QUICK_MOVE = new ThreadLocal<>();

    private SignCounterTransfer() {}

    /** Sign counter owner for {@code stack}, or null when the stack is not
     *  an equipped sign (client, no player, unequipped sign, non-sign). */
    public static SignStackCounters equippedCounters(Player player, ItemStack stack) {
        if (player == null || player.level().isClientSide()) return null;
        if (!(stack.getItem() instanceof SignStackCounters counters)) return null;
        // Compared by identity: only the exact stack instance sitting in a curio slot counts, not
        // an equal copy held elsewhere.
        return CurioSlotUtil.hasAnyCurioMatching(player, equipped -> equipped == stack) ? counters : null;
    }

    /**
     * Quick-move entry point. For an equipped sign stack the move is
     * recorded while the menu's own quick-move runs, so {@link #afterSplit}
     * can recognise it.
     */
    public static ItemStack quickMove(AbstractContainerMenu menu, Player player, int slotIndex) {
        ItemStack source = menu.getSlot(slotIndex).getItem();
        SignStackCounters counters = equippedCounters(player, source);
        // Not an equipped sign stack: plain vanilla behaviour, no hooks.
        if (counters == null) {
            return menu.quickMoveStack(player, slotIndex);
        }
        // The previous record is put back afterwards so a nested quick-move on the same thread
        // does not wipe the outer one; with none, the slot is removed rather than left set.
        QuickMove previous = QUICK_MOVE.get();
        QUICK_MOVE.set(new QuickMove(player, source, counters));
        try {
            return menu.quickMoveStack(player, slotIndex);
        } finally {
            if (previous == null) {
                QUICK_MOVE.remove();
            } else {
                QUICK_MOVE.set(previous);
            }
        }
    }

    /** Called after a stack split: if the hooked shift-click emptied the
     *  source, the sign data on the moved stack is cleared. */
    public static void afterSplit(ItemStack source, ItemStack moved) {
        QuickMove move = QUICK_MOVE.get();
        // The identity check ties the split to the recorded source. Counters are cleared only when
        // the whole stack left the slot; a partial move keeps them.
        if (move != null && move.source() == source && source.isEmpty() && !moved.isEmpty()) {
            move.counters().clearSignData(move.wearer(), moved);
        }
    }
}
