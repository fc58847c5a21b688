// Stand-in for Minecraft's BlockModelDefinitionGenerator (not served here).
package net.minecraft.client.data.models.blockstates;

import com.google.gson.JsonObject;
import net.minecraft.world.level.block.Block;

public interface BlockModelDefinitionGenerator {
    Block block();

    /** The block's blockstate file. */
    JsonObject create();
}
