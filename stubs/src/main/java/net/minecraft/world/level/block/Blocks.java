// Stand-in for Minecraft's Blocks (not served here): the vanilla blocks the mod names, registered like Minecraft.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", BlockBehaviour.Properties.of().air().noCollision().replaceable().noLootTable());
    /**
     * Only strength and id are set for these blocks. Minecraft's also carry map colour and sound,
     * and stone needs the correct tool to drop.
     */
    public static final Block STONE = register("stone", BlockBehaviour.Properties.of().strength(1.5F, 6.0F));
    public static final Block DIRT = register("dirt", BlockBehaviour.Properties.of().strength(0.5F));
    public static final Block GRASS_BLOCK = register("grass_block", BlockBehaviour.Properties.of().strength(0.6F));
    public static final Block BEDROCK = register("bedrock", BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F));
    public static final Block BRICKS = register("bricks", BlockBehaviour.Properties.of().strength(2.0F, 6.0F));

    private Blocks() {}

    private static ResourceKey<Block> key(String name) { return ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)); }

    private static Block register(String name, BlockBehaviour.Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), new Block(properties.setId(key(name))));
    }
}
