// Stand-in for Minecraft's FlintAndSteelItem (not served here): the mod only tests for this type.
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }
}
