// Stand-in for Minecraft's ResultContainer (not served here): a one-slot container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack item = ItemStack.EMPTY;

    @Override
    public int getContainerSize() { return 1; }

    @Override
    public boolean isEmpty() { return item.isEmpty(); }

    @Override
    public ItemStack getItem(int slot) { return item; } // one stack whatever the index, as vanilla (menus use their result slot's index)

    @Override
    public ItemStack removeItem(int slot, int amount) { return removeItemNoUpdate(slot); }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack out = item;
        item = ItemStack.EMPTY;
        return out;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        item = stack;
    }

    @Override
    public void setChanged() {}

    @Override
    public boolean stillValid(Player player) { return true; }

    @Override
    public void clearContent() { item = ItemStack.EMPTY; }
}
