// Stand-in for Minecraft's Items (not served here): the vanilla items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Only these eight vanilla items are registered in this stub, each as a plain Item with at most a
 * durability, whereas Minecraft's Items declares every vanilla item and gives some their own
 * classes (the shield is a ShieldItem there).
 */
public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item BRICK = register("brick", new Item.Properties());
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item IRON_HELMET = register("iron_helmet", new Item.Properties().durability(165));
    public static final Item SHIELD = register("shield", new Item.Properties().durability(336));

    private Items() {}

    private static Item register(String name, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(properties.setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
