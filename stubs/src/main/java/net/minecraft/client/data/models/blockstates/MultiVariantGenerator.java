// Stand-in for Minecraft's MultiVariantGenerator (not served here): a block with its base variant and dispatches.
package net.minecraft.client.data.models.blockstates;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.data.models.MultiVariant;
import net.minecraft.resources.Identifier;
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

    /** Rejects a dispatch on a property the block does not declare. */
    public MultiVariantGenerator with(PropertyDispatch<?> dispatch) {
        if (block.getStateDefinition().getProperty(dispatch.property()) == null) {
            throw new IllegalStateException("Property " + dispatch.property() + " is not defined for block " + block);
        }
        dispatches.add(dispatch);
        return this;
    }

    @Override
    public Block block() {
        return block;
    }

    /** "variants": each value of the dispatched property ("" without one) to the base model(s), rotated. */
    @Override
    public JsonObject create() {
        Map<String, Integer> states = new LinkedHashMap<>(Map.of("", 0));
        for (PropertyDispatch<?> dispatch : dispatches) {
            // Each dispatch wipes the keys of the one before, so only the last dispatch's values
            // are written; Minecraft's generator joins the properties of all dispatches into
            // combined keys such as "facing=north,half=top".
            states.clear();
            dispatch.yRotations().forEach((value, y) -> states.put(dispatch.property() + "=" + value, y));
        }
        JsonObject variants = new JsonObject();
        states.forEach((state, y) -> {
            JsonArray models = new JsonArray();
            for (Identifier model : base.models()) {
                JsonObject variant = new JsonObject();
                variant.addProperty("model", model.toString());
                if (y != 0) variant.addProperty("y", y);
                models.add(variant);
            }
            variants.add(state, models.size() == 1 ? models.get(0) : models);
        });
        JsonObject json = new JsonObject();
        json.add("variants", variants);
        return json;
    }

    public MultiVariant base() {
        return base;
    }

    public List<PropertyDispatch<?>> dispatches() {
        return dispatches;
    }
}
