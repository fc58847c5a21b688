// Stand-in for Minecraft's BlockModelGenerators (not served here): collects block-state definitions and block item models.
package net.minecraft.client.data.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.client.data.models.blockstates.BlockModelDefinitionGenerator;
import net.minecraft.client.data.models.blockstates.MultiVariantGenerator;
import net.minecraft.client.data.models.blockstates.PropertyDispatch;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public class BlockModelGenerators {
    public static final PropertyDispatch<Object> ROTATION_HORIZONTAL_FACING = new PropertyDispatch<>("facing",
            Map.of("north", 0, "east", 90, "south", 180, "west", 270));

    /**
     * Repeated block states and item models for one block are kept or replaced here without
     * complaint; Minecraft's model provider throws on such duplicates.
     */
    public final List<BlockModelDefinitionGenerator> blockStates = new ArrayList<>();
    public final Map<Block, Identifier> itemModels = new LinkedHashMap<>();
    public final Consumer<BlockModelDefinitionGenerator> blockStateOutput = blockStates::add;

    public static MultiVariant plainVariant(Identifier model) {
        return new MultiVariant(List.of(model));
    }

    public static MultiVariantGenerator createSimpleBlock(Block block, MultiVariant variant) {
        return MultiVariantGenerator.dispatch(block, variant);
    }

    public void registerSimpleItemModel(Block block, Identifier model) {
        itemModels.put(block, model);
    }
}
