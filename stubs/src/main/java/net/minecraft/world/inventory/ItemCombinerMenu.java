// Stand-in for Minecraft's ItemCombinerMenu (not served here): input slots, a result slot and the player inventory,
// with quickMoveStack as Minecraft does it.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access;
    protected final Player player;
    protected final Container inputSlots;
    protected final ResultContainer resultSlots = new ResultContainer();
    private final List<Integer> inputSlotIndexes;
    private final int resultSlotIndex;

    public ItemCombinerMenu(MenuType<?> menuType, int containerId, Inventory inventory, ContainerLevelAccess access,
                            ItemCombinerMenuSlotDefinition definition) {
        super(menuType, containerId);
        this.access = access;
        this.player = inventory.player;
        this.inputSlots = createContainer(definition.getNumOfInputSlots());
        this.inputSlotIndexes = definition.getInputSlotIndexes();
        this.resultSlotIndex = definition.getResultSlotIndex();
        for (ItemCombinerMenuSlotDefinition.SlotDefinition def : definition.getSlots()) {
            addSlot(new Slot(inputSlots, def.slotIndex(), def.x(), def.y()) {
                @Override
                public boolean mayPlace(ItemStack stack) { return def.mayPlace().test(stack); }
            });
        }
        ItemCombinerMenuSlotDefinition.SlotDefinition result = definition.getResultSlot();
        addSlot(new Slot(resultSlots, result.slotIndex(), result.x(), result.y()) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }

            @Override
            public boolean mayPickup(Player p) { return ItemCombinerMenu.this.mayPickup(p, hasItem()); }

            @Override
            public void onTake(Player p, ItemStack stack) { ItemCombinerMenu.this.onTake(p, stack); }
        });
        addStandardInventorySlots(inventory, 8, 84);
    }

    protected abstract boolean mayPickup(Player player, boolean hasStack);

    protected abstract void onTake(Player player, ItemStack stack);

    protected abstract boolean isValidBlock(BlockState state);

    public abstract void createResult();

    private SimpleContainer createContainer(int size) {
        return new SimpleContainer(size) {
            @Override
            public void setChanged() {
                super.setChanged();
                ItemCombinerMenu.this.slotsChanged(this);
            }
        };
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == inputSlots) createResult();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, inputSlots));
    }

    @Override
    public boolean stillValid(Player player) {
        return access.evaluate((level, pos) -> isValidBlock(level.getBlockState(pos))
                && player.canInteractWithBlock(pos, 4.0), true);
    }

    protected boolean canMoveIntoInputSlots(ItemStack stack) { return true; }

    public int getSlotToQuickMoveTo(ItemStack stack) {
        for (int index : inputSlotIndexes) {
            Slot slot = slots.get(index);
            if (!slot.hasItem() && slot.mayPlace(stack)) return index;
        }
        return inputSlotIndexes.isEmpty() ? 0 : inputSlotIndexes.get(0);
    }

    public int getResultSlot() { return resultSlotIndex; }

    private int getInventorySlotStart() { return getResultSlot() + 1; }

    private int getInventorySlotEnd() { return getInventorySlotStart() + 27; }

    private int getUseRowStart() { return getInventorySlotEnd(); }

    private int getUseRowEnd() { return getUseRowStart() + 9; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack copy = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack stack = slot.getItem();
            copy = stack.copy();
            int start = getInventorySlotStart();
            int end = getUseRowEnd();
            if (index == getResultSlot()) {
                if (!moveItemStackTo(stack, start, end, true)) return ItemStack.EMPTY;
                slot.onQuickCraft(stack, copy);
            } else if (inputSlotIndexes.contains(index)) {
                if (!moveItemStackTo(stack, start, end, false)) return ItemStack.EMPTY;
            } else if (canMoveIntoInputSlots(stack) && index >= start && index < end) {
                int target = getSlotToQuickMoveTo(copy);
                if (!moveItemStackTo(stack, target, getResultSlot(), false)) return ItemStack.EMPTY;
            } else if (index >= start && index < getInventorySlotEnd()) {
                if (!moveItemStackTo(stack, getUseRowStart(), getUseRowEnd(), false)) return ItemStack.EMPTY;
            } else if (index >= getUseRowStart() && index < getUseRowEnd()
                    && !moveItemStackTo(stack, start, getInventorySlotEnd(), false)) {
                return ItemStack.EMPTY;
            }
            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
            if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
            slot.onTake(player, stack);
        }
        return copy;
    }
}
