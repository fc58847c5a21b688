// Stand-in for Minecraft's ItemModelGenerators (not served here): collects item models by template.
package net.minecraft.client.data.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.data.models.model.ModelTemplate;
import net.minecraft.world.item.Item;

public class ItemModelGenerators {
    public final Map<Item, ModelTemplate> flatItems = new LinkedHashMap<>();
    public final List<Item> customModelItems = new ArrayList<>();

    public void generateFlatItem(Item item, ModelTemplate template) {
        // Only records the pair; Minecraft's version builds the models at once.
        flatItems.put(item, template);
    }

    public void declareCustomModelItem(Item item) {
        customModelItems.add(item);
    }
}
