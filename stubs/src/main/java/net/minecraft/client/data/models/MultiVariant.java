// Stand-in for Minecraft's MultiVariant (not served here): the model ids of a block-state variant.
package net.minecraft.client.data.models;

import java.util.List;
import net.minecraft.resources.Identifier;

public record MultiVariant(List<Identifier> models) {
}
