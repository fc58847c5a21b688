// Stand-in for Minecraft's ItemCombinerMenuSlotDefinition (not served here): input and result slot layout.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;

public class ItemCombinerMenuSlotDefinition {
    private final List<SlotDefinition> slots;
    private final SlotDefinition resultSlot;

    ItemCombinerMenuSlotDefinition(List<SlotDefinition> slots, SlotDefinition resultSlot) {
        if (slots.isEmpty() || resultSlot == null) throw new IllegalArgumentException("Need to define both input slots and result slot");
        this.slots = List.copyOf(slots);
        this.resultSlot = resultSlot;
    }

    public static Builder create() { return new Builder(); }

    public SlotDefinition getSlot(int index) { return slots.get(index); }

    public List<SlotDefinition> getSlots() { return slots; }

    public SlotDefinition getResultSlot() { return resultSlot; }

    public int getNumOfInputSlots() { return slots.size(); }

    public int getResultSlotIndex() { return resultSlot.slotIndex(); }

    public List<Integer> getInputSlotIndexes() { return slots.stream().map(SlotDefinition::slotIndex).toList(); }

    public record SlotDefinition(int slotIndex, int x, int y, Predicate<ItemStack> mayPlace) {}

    public static class Builder {
        private final List<SlotDefinition> inputSlots = new ArrayList<>();
        private SlotDefinition resultSlot;

        public Builder withSlot(int slotIndex, int x, int y, Predicate<ItemStack> mayPlace) {
            inputSlots.add(new SlotDefinition(slotIndex, x, y, mayPlace));
            return this;
        }

        public Builder withResultSlot(int slotIndex, int x, int y) {
            resultSlot = new SlotDefinition(slotIndex, x, y, stack -> false);
            return this;
        }

        public ItemCombinerMenuSlotDefinition build() { return new ItemCombinerMenuSlotDefinition(inputSlots, resultSlot); }
    }
}
