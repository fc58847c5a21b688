// Stand-in for Minecraft's ModelProvider (not served here): runs registerModels into collecting generators; no JSON is written.
package net.minecraft.client.data.models;

import java.util.concurrent.CompletableFuture;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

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
        return CompletableFuture.completedFuture(null);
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
