// Stand-in for Minecraft's PropertyDispatch (not served here): a named dispatch over a block-state property.
package net.minecraft.client.data.models.blockstates;

public record PropertyDispatch<T>(String name) {
}
