// Stand-in for Minecraft's EntityModelSet (not served here): bakes registered layer definitions by location.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new LinkedHashMap<>();

    public static void register(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
        LAYERS.put(location, definition);
    }

    public static Map<ModelLayerLocation, Supplier<LayerDefinition>> registered() {
        return LAYERS;
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        Supplier<LayerDefinition> definition = LAYERS.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        // The supplier runs again on each bake, whereas the game's set holds definitions already
        // built at resource load.
        return definition.get().bakeRoot();
    }
}
