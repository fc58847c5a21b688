// Stand-in for Minecraft's AnvilMenu (not served here): the result comes from NeoForge's AnvilUpdateEvent (as
// CommonHooks.onAnvilChange does); vanilla repair/rename/enchant combining is not done here.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.player.AnvilCraftEvent;

public class AnvilMenu extends ItemCombinerMenu {
    public static final int INPUT_SLOT = 0;
    public static final int ADDITIONAL_SLOT = 1;
    public static final int RESULT_SLOT = 2;

    private final DataSlot cost = DataSlot.standalone();
    public int repairItemCountCost;
    private String itemName;

    public AnvilMenu(int containerId, Inventory inventory) { this(containerId, inventory, ContainerLevelAccess.NULL); }

    public AnvilMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ANVIL, containerId, inventory, access, ItemCombinerMenuSlotDefinition.create()
                .withSlot(INPUT_SLOT, 27, 47, stack -> true)
                .withSlot(ADDITIONAL_SLOT, 76, 47, stack -> true)
                .withResultSlot(RESULT_SLOT, 134, 47)
                .build());
        addDataSlot(cost);
    }

    @Override
    protected boolean isValidBlock(BlockState state) { return state.getBlock() instanceof AnvilBlock; }

    @Override
    protected boolean mayPickup(Player player, boolean hasStack) {
        return (player.hasInfiniteMaterials() || player.experienceLevel >= cost.get()) && cost.get() > 0;
    }

    @Override
    protected void onTake(Player player, ItemStack stack) {
        ItemStack left = inputSlots.getItem(INPUT_SLOT).copy();
        ItemStack right = inputSlots.getItem(ADDITIONAL_SLOT).copy();
        if (!player.hasInfiniteMaterials()) player.giveExperienceLevels(-cost.get());
        inputSlots.setItem(INPUT_SLOT, ItemStack.EMPTY);
        if (repairItemCountCost > 0) {
            ItemStack extra = inputSlots.getItem(ADDITIONAL_SLOT);
            if (!extra.isEmpty() && extra.getCount() > repairItemCountCost) {
                extra.shrink(repairItemCountCost);
                inputSlots.setItem(ADDITIONAL_SLOT, extra);
            } else {
                inputSlots.setItem(ADDITIONAL_SLOT, ItemStack.EMPTY);
            }
        } else {
            inputSlots.setItem(ADDITIONAL_SLOT, ItemStack.EMPTY);
        }
        cost.set(0);
        NeoForge.EVENT_BUS.post(new AnvilCraftEvent.Post(player, left, right, stack));
        // Always plays the use sound; Minecraft may also damage or break the anvil outside
        // creative, with a different event then.
        access.execute((level, pos) -> level.levelEvent(1030, pos, 0));
    }

    @Override
    public void createResult() {
        ItemStack left = inputSlots.getItem(INPUT_SLOT);
        cost.set(0);
        if (left.isEmpty()) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            return;
        }
        repairItemCountCost = 0;
        AnvilUpdateEvent event = new AnvilUpdateEvent(left, inputSlots.getItem(ADDITIONAL_SLOT), itemName, 0, player);
        if (NeoForge.EVENT_BUS.post(event).isCanceled() || event.getOutput().isEmpty()) {
            resultSlots.setItem(0, ItemStack.EMPTY);
        } else {
            resultSlots.setItem(0, event.getOutput());
            cost.set((int) event.getXpCost());
            repairItemCountCost = event.getMaterialCost();
        }
        broadcastChanges();
    }

    /**
     * Accepts any name and always returns true, whereas Minecraft rejects a name it deems invalid
     * and returns false.
     */
    public boolean setItemName(String name) {
        itemName = name;
        createResult();
        return true;
    }

    public int getCost() { return cost.get(); }

    public void setMaximumCost(int value) { cost.set(value); }
}
