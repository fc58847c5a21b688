// Stand-in for Minecraft's InventoryMenu (not served here): the player's own menu (crafting 0-4, armour 5-8,
// inventory 9-35, hotbar 36-44, offhand 45), containerId 0. On the server the 2x2 grid's result comes from the
// RecipeManager; taking it fires ItemCraftedEvent (as NeoForge's EventHooks.firePlayerCraftingEvent) and uses one of each.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int CONTAINER_ID = 0;
    public static final int RESULT_SLOT = 0;
    public static final int INV_SLOT_START = 9;
    public static final int INV_SLOT_END = 36;
    public static final int USE_ROW_SLOT_START = 36;
    public static final int USE_ROW_SLOT_END = 45;
    public static final int SHIELD_SLOT = 45;

    public final boolean active;
    private final Player owner;
    private final ResultContainer resultSlots = new ResultContainer();
    private final SimpleContainer craftSlots = new SimpleContainer(4) {
        @Override
        public void setChanged() {
            super.setChanged();
            slotsChanged(this);
        }
    };

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, CONTAINER_ID);
        this.active = active;
        this.owner = owner;
        addSlot(new Slot(resultSlots, 0, 154, 28) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }

            @Override
            public void onTake(Player player, ItemStack stack) {
                NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stack, craftSlots));
                // Takes one from each grid slot and gives back no crafting remainders, unlike
                // Minecraft's result slot.
                for (int i = 0; i < craftSlots.getContainerSize(); i++) craftSlots.removeItem(i, 1);
            }
        });
        for (int i = 0; i < 4; i++) addSlot(new Slot(craftSlots, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        // Plain slots: any item fits, whereas Minecraft limits each armour slot to matching gear
        // and one item.
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    @Override
    public boolean stillValid(Player player) { return true; }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == craftSlots && owner.level() instanceof ServerLevel level) {
            resultSlots.setItem(0, level.getServer().getRecipeManager().assemble(craftSlots));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack copy = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            copy = stack.copy();
            // Unlike Minecraft, this never moves items into armour or offhand slots, and the
            // result slot fills forward rather than from the hotbar end.
            if (index < INV_SLOT_START || index == SHIELD_SLOT) {
                if (!moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false)) return ItemStack.EMPTY;
            } else if (index < INV_SLOT_END) {
                if (!moveItemStackTo(stack, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false)) return ItemStack.EMPTY;
            } else if (!moveItemStackTo(stack, INV_SLOT_START, INV_SLOT_END, false)) {
                return ItemStack.EMPTY;
            }
            if (stack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY, copy);
            } else {
                slot.setChanged();
            }
            if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
            slot.onTake(player, index == RESULT_SLOT ? copy : stack);
        }
        return copy;
    }

    public Player getOwner() { return owner; }
}
