// Stand-in for Minecraft's FishingRodItem (not served here): the mod only tests for this type.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }
}
