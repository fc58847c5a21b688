// Stand-in for Minecraft's BucketItem (not served here): the mod only tests for this type.
package net.minecraft.world.item;

public class BucketItem extends Item {
    public BucketItem(Properties properties) {
        super(properties);
    }
}
