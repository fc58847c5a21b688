/*
 * A menu in which the player moves cards from their inventory into a row of one-item choice slots,
 * each of which accepts only stacks matching the menu's CardChoiceType. The choice slots sit
 * off-screen at -10000, followed by the 36 player inventory slots. consumeSelection takes one card
 * from each filled slot once at least minSlots are filled, and marks the menu confirmed. removed
 * runs the server-side cleanup once: it returns leftover cards to the inventory, or drops them for
 * a dead or disconnected player. Unless the menu was confirmed, it also tells CardChoiceManager
 * that the choice with this token was abandoned.
 */
package com.brinoren.astral_dice.screen;

import com.brinoren.astral_dice.choice.CardChoiceManager;
import com.brinoren.starengine.api.astral.choice.CardChoiceType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CardChoiceMenu extends AbstractContainerMenu {
    public static final int HIDDEN_X = -10000;
    public static final int HIDDEN_Y = -10000;
    public static final int INVENTORY_X = 8;
    public static final int INVENTORY_Y = 119;
    public static final int INVENTORY_HOTBAR_Y = 177;

    private final Inventory playerInventory;
    private final SimpleContainer cardContainer;
    private final int token;
    private final int slotCount;
    private final int minSlots;
    private final CardChoiceType type;
    private boolean confirmed;
    private boolean closed;

    public CardChoiceMenu(int containerId, Inventory playerInventory, int token, int slotCount, CardChoiceType type) {
        this(containerId, playerInventory, token, slotCount, slotCount, type);
    }

    public CardChoiceMenu(int containerId, Inventory playerInventory, int token, int slotCount, int minSlots, CardChoiceType type) {
        super(ModMenuTypes.CARD_CHOICE.get(), containerId);
        this.playerInventory = playerInventory;
        this.token = token;
        // The slot count is clamped to the manager's MIN_SLOTS..MAX_SLOTS range, and the minimum
        // is then clamped to 1..slotCount. For example, a minimum of 0 becomes 1, and a minimum of
        // 9 with 3 slots becomes 3.
        this.slotCount = Math.max(CardChoiceManager.MIN_SLOTS, Math.min(CardChoiceManager.MAX_SLOTS, slotCount));
        this.minSlots = Math.max(1, Math.min(minSlots, this.slotCount));
        this.type = type == null ? CardChoiceType.ANY : type;
        this.cardContainer = new SimpleContainer(this.slotCount);
        initSlots();
    }

    public CardChoiceMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        // The fields are read in the order token, slot count, minimum, then type id, so the buffer
        // must have been written in that order.
        this(containerId, playerInventory,
                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), CardChoiceType.byId(buf.readVarInt()));
    }

    private void initSlots() {
        for (int i = 0; i < slotCount; i++) {
            addSlot(new ChoiceCardSlot(cardContainer, i, type, HIDDEN_X, HIDDEN_Y));
        }

        // Rows 0 to 2 map to inventory indices 9 to 35 at y 119 + 18·row, and row 3 maps to hotbar
        // indices 0 to 8 at y 177. For example, row 1, column 2 gives index 20 at (44, 137).
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 9; x++) {
                int px = INVENTORY_X + x * 18;
                int py = y == 3 ? INVENTORY_HOTBAR_Y : INVENTORY_Y + y * 18;
                int index = y == 3 ? x : 9 + y * 9 + x;
                addSlot(new Slot(playerInventory, index, px, py));
            }
        }
    }

    public int token() {
        return token;
    }

    public int slotCount() {
        return slotCount;
    }

    public int minSlots() {
        return minSlots;
    }

    public CardChoiceType type() {
        return type;
    }

    public boolean isComplete() {
        return filledSlots() >= minSlots;
    }

    public int filledSlots() {
        int filled = 0;
        for (int i = 0; i < slotCount; i++) {
            ItemStack stack = cardContainer.getItem(i);
            if (!stack.isEmpty() && type.matches(stack)) {
                filled++;
            }
        }
        return filled;
    }

    /**
     * Below the minimum, an empty list is returned without touching any slot and confirmed stays
     * false. Otherwise each matching slot yields a single-item copy while its stack is consumed by
     * one.
     */
    public List<ItemStack> consumeSelection(Player player) {
        int filled = 0;
        for (int i = 0; i < slotCount; i++) {
            ItemStack stack = cardContainer.getItem(i);
            if (!stack.isEmpty() && type.matches(stack)) {
                filled++;
            }
        }
        if (filled < minSlots) return List.of();

        List<ItemStack> picked = new ArrayList<>(filled);
        for (int i = 0; i < slotCount; i++) {
            ItemStack stack = cardContainer.getItem(i);
            if (!stack.isEmpty() && type.matches(stack)) {
                ItemStack one = stack.copyWithCount(1);
                stack.consume(1, player);
                cardContainer.setItem(i, stack.isEmpty() ? ItemStack.EMPTY : stack);
                picked.add(one);
            }
        }
        confirmed = true;
        return picked;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();

        // Menu indices 0 to slotCount-1 are the choice slots, and the next 36 are the player's.
        int playerStart = slotCount;
        int playerEnd = slotCount + 36;
        if (index >= slotCount) {
            // A shift-click from the inventory moves exactly one matching card into the first
            // choice slot that accepts it. Returning EMPTY stops the quick-move there, so the rest
            // of the stack stays put.
            if (!type.matches(stack)) return ItemStack.EMPTY;
            ItemStack one = stack.copyWithCount(1);
            if (!moveItemStackTo(one, 0, slotCount, false)) return ItemStack.EMPTY;
            stack.shrink(1);
            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
            return ItemStack.EMPTY;
        }

        ItemStack copy = stack.copy();
        // A card leaving a choice slot goes back to the player range, which is searched from its
        // end.
        if (!moveItemStackTo(stack, playerStart, playerEnd, true)) return ItemStack.EMPTY;
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void removed(Player player) {
        // The closed flag keeps this cleanup to a single run on the server, even if removed is
        // called again.
        if (!player.level().isClientSide() && !closed) {
            closed = true;
            // A dead or disconnected player gets items dropped into the world instead of placed
            // into an inventory.
            boolean dying = !player.isAlive()
                    || (player instanceof ServerPlayer serverPlayer && serverPlayer.hasDisconnected());
            for (int i = 0; i < slotCount; i++) {
                ItemStack stack = cardContainer.getItem(i);
                if (!stack.isEmpty()) {
                    if (dying) {
                        player.drop(stack, false);
                    } else {
                        player.getInventory().placeItemBackInInventory(stack);
                    }
                    cardContainer.setItem(i, ItemStack.EMPTY);
                }
            }
            // The carried stack is dropped here only for a dying player; in other cases it is left
            // to super.removed.
            if (dying) {
                ItemStack carried = getCarried();
                if (!carried.isEmpty()) {
                    player.drop(carried, false);
                    setCarried(ItemStack.EMPTY);
                }
            }
            if (!confirmed && player instanceof ServerPlayer serverPlayer) {
                CardChoiceManager.abandon(serverPlayer, token);
            }
        }
        // Runs on both sides; on the server the slots have already been emptied by the loop above.
        cardContainer.clearContent();
        super.removed(player);
    }

    /**
     * Choice slot holding at most one card, placeable only when the menu's type matches and always
     * removable.
     */
    private static final class ChoiceCardSlot extends Slot {
        private final CardChoiceType type;

        ChoiceCardSlot(SimpleContainer container, int slot, CardChoiceType type, int x, int y) {
            super(container, slot, x, y);
            this.type = type;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return type.matches(stack);
        }

        @Override
        public boolean mayPickup(Player player) {
            return true;
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }
}
