// Stand-in for Minecraft's ItemModelResolver (not served here): copies the stack into the item render state.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    public void updateForNonLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Entity entity) {
        state.clear();
        state.stack = stack.copy();
        state.displayContext = context;
    }
}
