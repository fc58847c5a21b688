// Stand-in for Minecraft's BrushItem (not served here): the mod only tests for this type.
package net.minecraft.world.item;

public class BrushItem extends Item {
    public BrushItem(Properties properties) {
        super(properties);
    }
}
