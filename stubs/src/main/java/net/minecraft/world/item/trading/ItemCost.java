// Stand-in for Minecraft's ItemCost (not served here): what a trade asks for.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemCost(Item item, int count) {
    public ItemStack itemStack() { return new ItemStack(item, count); }

    public boolean test(ItemStack stack) { return stack.is(item); }
}
