// Stand-in for Minecraft's ShearsItem (not served here): the mod only tests for this type.
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }
}
