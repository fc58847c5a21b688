// Stand-in for Minecraft's SpyglassItem (not served here): the mod only tests for this type.
package net.minecraft.world.item;

public class SpyglassItem extends Item {
    public SpyglassItem(Properties properties) {
        super(properties);
    }
}
