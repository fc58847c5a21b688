// Stand-in for Minecraft's MultiVariantGenerator (not served here): a block with its base variant and dispatches.
package net.minecraft.client.data.models.blockstates;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.data.models.MultiVariant;
import net.minecraft.world.level.block.Block;

public final class MultiVariantGenerator implements BlockModelDefinitionGenerator {
    private final Block block;
    private final MultiVariant base;
    private final List<PropertyDispatch<?>> dispatches = new ArrayList<>();

    private MultiVariantGenerator(Block block, MultiVariant base) {
        this.block = block;
        this.base = base;
    }

    public static MultiVariantGenerator dispatch(Block block, MultiVariant base) {
        return new MultiVariantGenerator(block, base);
    }

    public static MultiVariantGenerator dispatch(Block block) {
        return new MultiVariantGenerator(block, null);
    }

    public MultiVariantGenerator with(PropertyDispatch<?> dispatch) {
        dispatches.add(dispatch);
        return this;
    }

    @Override
    public Block block() {
        return block;
    }

    public MultiVariant base() {
        return base;
    }

    public List<PropertyDispatch<?>> dispatches() {
        return dispatches;
    }
}
