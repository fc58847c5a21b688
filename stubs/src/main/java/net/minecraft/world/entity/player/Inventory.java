// Stand-in for Minecraft's Inventory (not served here): 36 item slots, armour 36..39, offhand 40, and the
// add/merge rules of Minecraft.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private final NonNullList<ItemStack> equipment = NonNullList.withSize(5, ItemStack.EMPTY);
    private int selected;

    public Inventory(Player player) { this.player = player; }

    public net.minecraft.network.chat.Component getName() { return net.minecraft.network.chat.Component.translatable("container.inventory"); }
    public net.minecraft.network.chat.Component getDisplayName() { return getName(); }
    public NonNullList<ItemStack> getNonEquipmentItems() { return items; }
    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot >= SELECTION_SIZE) throw new IllegalArgumentException("Invalid selected slot");
        this.selected = slot;
    }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }

    /** Stand-in helper: the inventory index an equipment slot maps to (36..40), or -1. */
    public static int slotFor(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? -1 : slot.getInventorySlot();
    }

    @Override public int getContainerSize() { return INVENTORY_SIZE + 5; }
    @Override public boolean isEmpty() {
        for (ItemStack s : items) if (!s.isEmpty()) return false;
        for (ItemStack s : equipment) if (!s.isEmpty()) return false;
        return true;
    }
    @Override public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) return items.get(slot);
        if (slot >= INVENTORY_SIZE && slot < getContainerSize()) return equipment.get(slot - INVENTORY_SIZE);
        return ItemStack.EMPTY;
    }
    @Override public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) items.set(slot, stack);
        else if (slot >= INVENTORY_SIZE && slot < getContainerSize()) equipment.set(slot - INVENTORY_SIZE, stack);
    }
    @Override public ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() ? ItemStack.EMPTY : stack.split(count);
    }
    public void removeItem(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i) == stack) { setItem(i, ItemStack.EMPTY); return; }
        }
    }
    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }
    /**
     * Does nothing, where Minecraft bumps a change counter.
     */
    @Override public void setChanged() {}
    /**
     * Always true, unlike Minecraft, which refuses once this inventory's player is removed or out
     * of reach.
     */
    @Override public boolean stillValid(Player player) { return true; }
    @Override public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY);
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }
    private boolean hasRemainingSpaceForItem(ItemStack dest, ItemStack stack) {
        return !dest.isEmpty() && ItemStack.isSameItemSameComponents(dest, stack) && dest.getCount() < dest.getMaxStackSize();
    }
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }
    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) return i;
        }
        return -1;
    }
    public int countItem(Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).is(item)) n += getItem(i).getCount();
        return n;
    }

    public boolean add(ItemStack stack) { return add(-1, stack); }
    /** Adds as much of the stack as fits (the stack shrinks); true when the last pass moved something. */
    public boolean add(int slot, ItemStack stack) {
        // Unlike Minecraft, a damaged stack runs the same merge loop instead of going whole into a
        // free slot, and no pickup pop time is set.
        if (stack.isEmpty()) return false;
        int before;
        do {
            before = stack.getCount();
            if (slot == -1) stack.setCount(addResource(stack));
            else stack.setCount(addResource(slot, stack));
        } while (!stack.isEmpty() && stack.getCount() < before);
        if (stack.getCount() == before && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }
    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) slot = getFreeSlot();
        return slot == -1 ? stack.getCount() : addResource(slot, stack);
    }
    private int addResource(int slot, ItemStack stack) {
        int count = stack.getCount();
        ItemStack dest = getItem(slot);
        if (dest.isEmpty()) {
            dest = stack.copyWithCount(0);
            setItem(slot, dest);
        }
        int space = dest.getMaxStackSize() - dest.getCount();
        int moved = Math.min(count, space);
        if (moved <= 0) return count;
        dest.grow(moved);
        return count - moved;
    }
    public void placeItemBackInInventory(ItemStack stack) { placeItemBackInInventory(stack, true); }
    public void placeItemBackInInventory(ItemStack stack, boolean sendPacket) {
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot == -1) slot = getFreeSlot();
            if (slot == -1) {
                player.drop(stack, false);
                break;
            }
            int moved = stack.getMaxStackSize() - getItem(slot).getCount();
            // Calls the empty setChanged where Minecraft sends a slot update packet to a server
            // player, so this sends and records nothing.
            if (add(slot, stack.split(moved)) && sendPacket) setChanged();
        }
    }
    public void dropAll() {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (!stack.isEmpty()) {
                player.drop(stack, true, false);
                setItem(i, ItemStack.EMPTY);
            }
        }
    }
    /** Stands in for the inventory slot packet; the stand-in connection only records it. */
    public SlotUpdate createInventoryUpdatePacket(int slot) { return new SlotUpdate(slot, getItem(slot).copy()); }

    public record SlotUpdate(int slot, ItemStack stack) {}
}
