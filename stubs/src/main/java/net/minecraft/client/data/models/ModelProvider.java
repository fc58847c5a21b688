// Stand-in for Minecraft's ModelProvider (not served here): runs registerModels into collecting generators and writes the plain JSON each collected entry stands for.
package net.minecraft.client.data.models;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.data.models.blockstates.BlockModelDefinitionGenerator;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Writes, under assets/: blockstates/<block>.json per block state definition, items/<item>.json (the item model
 * definition) per item, and models/item/<item>.json for each flat item (its template as parent, the texture
 * item/<item> as layer0). Block items and custom model items get only their item model definition.
 */
public class ModelProvider implements DataProvider {
    protected final PackOutput output;
    protected final String modId;
    private BlockModelGenerators blockModels;
    private ItemModelGenerators itemModels;

    public ModelProvider(PackOutput output, String modId) {
        this.output = output;
        this.modId = modId;
    }

    protected void registerModels(BlockModelGenerators blockModels, ItemModelGenerators itemModels) {
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        blockModels = new BlockModelGenerators();
        itemModels = new ItemModelGenerators();
        registerModels(blockModels, itemModels);
        PackOutput.PathProvider blockStates = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        PackOutput.PathProvider items = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "items");
        PackOutput.PathProvider models = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models");
        List<CompletableFuture<?>> writes = new ArrayList<>();
        for (BlockModelDefinitionGenerator generator : blockModels.blockStates) {
            writes.add(DataProvider.saveStable(cache, generator.create(), blockStates.json(BuiltInRegistries.BLOCK.getKey(generator.block()))));
        }
        blockModels.itemModels.forEach((block, model) ->
                writes.add(DataProvider.saveStable(cache, itemModel(model), items.json(BuiltInRegistries.ITEM.getKey(block.asItem())))));
        itemModels.flatItems.forEach((item, template) -> {
            Identifier model = BuiltInRegistries.ITEM.getKey(item).withPrefix("item/");
            JsonObject textures = new JsonObject();
            textures.addProperty("layer0", model.toString());
            JsonObject json = new JsonObject();
            json.addProperty("parent", template.parent().toString());
            json.add("textures", textures);
            writes.add(DataProvider.saveStable(cache, json, models.json(model)));
            writes.add(DataProvider.saveStable(cache, itemModel(model), items.json(BuiltInRegistries.ITEM.getKey(item))));
        });
        for (Item item : itemModels.customModelItems) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            writes.add(DataProvider.saveStable(cache, itemModel(id.withPrefix("item/")), items.json(id)));
        }
        // Nothing checks that every block and item of the mod got a definition, whereas NeoForge's
        // model provider fails the run when one is missing.
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    /** An item model definition that shows one model. */
    private static JsonObject itemModel(Identifier model) {
        JsonObject inner = new JsonObject();
        inner.addProperty("type", "minecraft:model");
        inner.addProperty("model", model.toString());
        JsonObject json = new JsonObject();
        json.add("model", inner);
        return json;
    }

    public BlockModelGenerators blockModels() {
        return blockModels;
    }

    public ItemModelGenerators itemModels() {
        return itemModels;
    }

    @Override
    public String getName() {
        return "Model Definitions - " + modId;
    }
}
