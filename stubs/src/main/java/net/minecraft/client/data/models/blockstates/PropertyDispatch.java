// Stand-in for Minecraft's PropertyDispatch (not served here): a block-state property and the model's y rotation for each of its values.
package net.minecraft.client.data.models.blockstates;

import java.util.Map;

public record PropertyDispatch<T>(String property, Map<String, Integer> yRotations) {
}
