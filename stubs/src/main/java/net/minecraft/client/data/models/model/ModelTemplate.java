// Stand-in for Minecraft's ModelTemplate (not served here): a parent model id.
package net.minecraft.client.data.models.model;

import net.minecraft.resources.Identifier;

public record ModelTemplate(Identifier parent) {
}
