package com.brinoren.astral_dice.screen;

import com.brinoren.astral_dice.combat.DiceCombatModifiers;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The player's card inventory: the player's own slots, plus the attack and defense figures the
 * server computes, so the HUD shows them while the menu is open.
 */
public class CardInventoryMenu extends AbstractContainerMenu {
    /** Menu indices 0..26 are the main grid, 27..35 the hotbar. */
    public static final int MAIN_SIZE = 27;
    public static final int PLAYER_SLOT_COUNT = 36;

    // Data slots: 0 = stats received (1/0), 1 = attack, 2 = defense. Data slots travel as shorts,
    // so the figures are clamped to that range.
    private static final int DATA_HAS_STATS = 0;
    private static final int DATA_ATTACK = 1;
    private static final int DATA_DEFENSE = 2;

    private final Player player;
    private final ContainerData stats = new SimpleContainerData(3);

    public CardInventoryMenu(int containerId, Inventory playerInventory) {
        super(ModMenuTypes.CARD_INVENTORY.get(), containerId);
        this.player = playerInventory.player;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(playerInventory, 9 + row * 9 + col, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
        this.addDataSlots(stats);
        if (!player.level().isClientSide()) {
            refreshStats();
        }
    }

    public boolean hasDisplayStats() {
        return stats.get(DATA_HAS_STATS) != 0;
    }

    public int getDisplayAttackMin() {
        return stats.get(DATA_ATTACK);
    }

    public int getDisplayDefenseMin() {
        return stats.get(DATA_DEFENSE);
    }

    @Override
    public void broadcastChanges() {
        // Recomputed before each sync, so the open menu always shows the live figures.
        if (!player.level().isClientSide()) {
            refreshStats();
        }
        super.broadcastChanges();
    }

    private void refreshStats() {
        stats.set(DATA_ATTACK, clampShort(DiceCombatModifiers.attackPowerDisplayOf(player)));
        stats.set(DATA_DEFENSE, clampShort(DiceCombatModifiers.defensePowerDisplayOf(player)));
        stats.set(DATA_HAS_STATS, 1);
    }

    private static int clampShort(int value) {
        return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Main grid to hotbar and back, as the vanilla inventory does.
        boolean moved = index < MAIN_SIZE
                ? this.moveItemStackTo(stack, MAIN_SIZE, PLAYER_SLOT_COUNT, false)
                : this.moveItemStackTo(stack, 0, MAIN_SIZE, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.isAlive();
    }
}
